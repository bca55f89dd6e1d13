package kernel;

import java.io.BufferedWriter;
import java.util.Vector;

import kernel.functions.FuncFunction;
import kernel.functions._Function;

import simulation.SimulationSpec;
import simulation.components.ImageComponent;
import simulation.objects.AiryPoint;

public class Generator
{
	/* templates methods */

	/**
	 * Generate all set objects according to the class parameters.
	 * @param spec simulation specification.
	 */
	public static final void generateObjects(final SimulationSpec spec)
	{
		try
	    {
			// Generation runs on a new thread, so this method returns before the image exists. The
			// catch below only sees failures in creating or starting the thread, not errors inside
			// run().
			Thread th = new Thread() {public void run() {
			
				spec.fireLog(":: CREATION DE L'IMAGE ::");
				// The simulating flag stays true until run() reaches its last steps. Errors thrown
				// inside are not caught here, so the flag may never be cleared.
				spec.setSimulating(true);

				// image (REAL) deletion 
				spec.setImage(null);
	
				// The matrix is reset before components generate, so each run starts from an empty
				// matrix rather than adding to the previous one.
				spec.getMatrix().initMatrix();

				// objects generation
				Vector lstComponents = spec.getComponents();
				if (lstComponents != null)
				{
					// Counts components since the last progress notification; resets after six.
					int j = 0;
					for(int i=0; i<lstComponents.size(); i++)
					{
						ImageComponent cpn = (ImageComponent)lstComponents.get(i);
						cpn.generate();
	
						// update components progress 
						j++;
						// Progress is reported on every sixth component, not every component, and
						// the index passed is the one just generated. The last few components may
						// never be reported.
						if (j > 5) // notify progress every few objects
						{
							j = 0;
							spec.fireGeneratedComponentsNumberChanged(i);
						}
					}
				}

				// adding noises & normalization
				addNoiseNormalizeAndCreateImages(spec);

				spec.setSimulating(false);
				spec.fireLog(" | ");
				spec.fireLog(" \\_  fin.");
				spec.fireLog("");
				spec.fireLog("");
			}};	
			th.start();
	    }
	    catch(Exception ex)
	    {
	        Kernel.fireError(Generator.class.getName(), "generateObjects()", ex);
	    }
	}

	/**
	 * Update the image: delete it, add noises, normalize and create images again.
	 * @param spec simulation specification.
	 */
	public static final void generateImage(final SimulationSpec spec)
	{
		try
	    {
			// Like generateObjects, this runs asynchronously. It keeps the matrix and components
			// and only recomputes noise, normalization and images.
			Thread th = new Thread() {public void run() {

				spec.fireLog(":: MISE A JOUR DE L'IMAGE ::");
				spec.setSimulating(true);

				// image (REAL) deletion
				spec.setImage(null);
	
				// adding noises & normalization
				addNoiseNormalizeAndCreateImages(spec);
	
				spec.setSimulating(false);
				spec.fireLog(" | ");
				spec.fireLog(" \\_  fin.");
				spec.fireLog("");
				spec.fireLog("");
			}};	
			th.start();
	    }
	    catch(Exception ex)
	    {
	        Kernel.fireError(Generator.class.getName(), "generateImage()", ex);
	    }
	}

	/**
	 * Destroy all elements of image. Initialize matrix and make black image.
	 * @param spec simulation specification.
	 */
	public static final void propertiesUpdated(final SimulationSpec spec)
	{
		// Unlike the two generate methods, this runs on the calling thread.
		try
	    {
			spec.fireLog(":: INITIALISATION ::");
			spec.setSimulating(true);

			// image (REAL) deletion
			spec.setImage(null);
			
			// The matrix is reset before the components are cleared. Afterwards nothing is
			// regenerated, so the image stays empty.
			spec.getMatrix().initMatrix();
	
			// clear component vector
			clearObjects(spec);

			spec.setSimulating(false);
			spec.fireLog(" | ");
			spec.fireLog(" \\_  fin.");
			spec.fireLog("");
			spec.fireLog("");
	    }
	    catch(Exception ex)
	    {
	        Kernel.fireError(Generator.class.getName(), "destroy()", ex);
	    }
	}
	
	/* methods called by methods of this class */

	/**
	 * Adding noises, normalization, create images.
	 * @param spec simulation specification.
	 */
	static final void addNoiseNormalizeAndCreateImages(SimulationSpec spec)
	{
		try
		{
			// adding noises
			addBackNoise(spec);
			// Back noise must be set first: the gaussian formula reads getBackNoiseIntensityMONO
			// for every pixel.
			addGaussianNoise(spec);
			
			// normalization
			spec.getMatrix().normalize();
			// Normalization must finish before the image is built from the matrix.
			spec.getMatrix().createImage();
		}
		catch(Exception ex)
	    {
	        Kernel.fireError(Generator.class.getName(), "addNoiseNormalizeAndCreateImages()", ex);
	    }
	}
		
	/* methods called by other methods of this class */
	
	/**
	 * Get an information description line. For example, "description.......... value".
	 * @param strTitle information title.
	 * @param strValue information value.
	 * @return a string looking like this : " title.............. value"
	 */
	private static final String getInfo(String strTitle, String strValue)
	{
		String str = " " + strTitle + " ";
		
		try
		{
        
			// Pads with dots so that title plus value fill 58 characters. For example, a
			// 10-character title and a 5-character value get 43 dots. If title plus value exceed
			// 58, no dots are added.
			for(int i=0; i<58-strTitle.length()-strValue.length(); i++)
				str += ".";
			
			str += " " + strValue + "\n";
		}
		catch(Exception ex)
	    {
	        Kernel.fireError(Generator.class.getName(), "getInfo()", ex);
	    }

		return str;
	}
	
	/**
	 * Add photon noise. Calculate Back noise and add its effect to images.
	 * @param spec simulation specification.
	 */
	private static final void addBackNoise(SimulationSpec spec)
	{
		try
		{
			double backNoise = 0.0;
			
			// When back noise is disabled, or the formula does not parse, the intensity is
			// explicitly reset to 0.0 so an earlier value is not kept.
			if (spec.getAddBackNoise())
			{
				_Function func = Kernel.parseFunctions(spec.getBackNoiseFormula(), null);
				if (func != null)
					backNoise = Maths.fromJyPerSteradToElecPerPixel(
							func.yValue(spec.getFilterMono().lambdaCenterInMeter()),
							spec.getFilterMono(),
							spec.getObservationTime(),
							spec.getTelescDiameter(),
							spec.getPixelField());		
			}
	
			spec.getMatrix().setBackNoiseIntensityMONO(backNoise);
		}
		catch(Exception ex)
	    {
	        Kernel.fireError(Generator.class.getName(), "addBackNoise()", ex);
	    }
	}

	/**
	 * Add gaussian noise. Calculate gaussian noise and add its effect to images.
	 * @param spec simulation specification.
	 */
	private static final void addGaussianNoise(SimulationSpec spec)
	{
		try
		{
			if (spec.getAddGaussianNoise())	// gaussian noise addition
			{
				// analyse formula for calcul speeder
				String str = spec.getGaussianNoiseFormula();
				// Placeholders become plain variable names, set per pixel below. The observation
				// time is substituted as a literal once, outside the loop.
				str = Kernel.replace(str, "%back_elec%", "back_elec");
				str = Kernel.replace(str, "%objects_elec%", "objects_elec");
	            str = Kernel.replace(str, "%obs_time%", "" + spec.getObservationTime());
				_Function func = Kernel.parseFunctions(str, null);
	            FuncFunction f = null;
	            // Only a FuncFunction accepts variables. Any other parsed result is evaluated as a
	            // constant for every pixel. A null parse leaves func null, and the per-pixel call
	            // then fails into the catch.
	            if (func instanceof FuncFunction)
	                f = (FuncFunction)func;
	
				// CALCULATE POISSON NOISE
				for(int i=0; i<spec.getSizeX(); i++)
					for(int j=0; j<spec.getSizeY(); j++)
		            {
		                // Variables are reset for each pixel, so the same FuncFunction instance is
		                // reused across the whole image.
		                if (f != null)
		                {
							// define variables
							f.setVariable("back_elec", spec.getMatrix().getBackNoiseIntensityMONO());
		                    f.setVariable("objects_elec", spec.getMatrix().getObjectsIntensityMONO(i, j));
							
			                // add poisson noise
			                spec.getMatrix().setPoissonNoiseIntensityMONO(i, j, f.yValue(0.0));
		                }
		                else
		                    spec.getMatrix().setPoissonNoiseIntensityMONO(i, j, func.yValue(0.0));
		            }
			}
			else
			{
				// add no poisson noise
				for(int i=0; i<spec.getSizeX(); i++)
					for(int j=0; j<spec.getSizeY(); j++)
						spec.getMatrix().setPoissonNoiseIntensityMONO(i, j, 0.0);
			}
		}
		catch(Exception ex)
	    {
	        Kernel.fireError(Generator.class.getName(), "addPoissonNoise()", ex);
	    }
	}

	/**
	 * Generate an informations string.
	 * @param blAllData get all information ?
	 * @param w buffer at which writting information.
	 * @return a string containing detailed informations about current spec.
	 */
	public static final String generateInfos(SimulationSpec spec, boolean blAllData, BufferedWriter w)
	{
		String str1 = "";
		String str2 = "";
		
		try
		{// general informations about image
			str1 = 
				"-------------------------------------------------------------\n" +
				"                    Simulation results                       \n" +
				"-------------------------------------------------------------\n" +
				" Copyright (C) 2006 SOS Project <http://sos-project.example> \n" +
				" Alice MARTIN @ LAB <http://www.lab-one.example/alice>       \n" + 
				" Bob DURAND @ INST <http://bob-durand.example>               \n" +
				"-------------------------------------------------------------\n" +
				"                                                             \n" +
				"GENERAL INFORMATIONS                                         \n" +
				getInfo("pixel resolution", spec.getPixelField() + " arcsec") +
				getInfo("image size", spec.getSizeX() + " x " + spec.getSizeY() + " px") +
				getInfo("image resolution", (spec.getSizeX() * spec.getPixelField()) +
						" x " + (spec.getSizeY() * spec.getPixelField()) + " arcsec") +
				getInfo("filter", (spec.getFilterMono().lambdaCenterInMeter() * 1e6) + " \u00b5m, delta : " +
						(spec.getFilterMono().dlambdaInMeter() * 1e6) + " \u00b5m") +
				getInfo("filter desc.", spec.getFilterMono().getDescription()) +
				"                                                             \n" +
				"TECHNICAL ASPECTS                                            \n" +
				getInfo("pause time", spec.getObservationTime() + " sec") +
				getInfo("telesc. diameter", spec.getTelescDiameter() + " m") +
				"                                                             \n" +
				"IMAGE PROPERTIES                                             \n" +
				getInfo("normalization delta", spec.getDeltaNormalizationMono() + "") +
				getInfo("normalization power", spec.getNormPuiss() + "") +
				getInfo("generation limit", spec.getMaxCalculSize() + " px") +
                getInfo("back noise", (spec.getAddBackNoise() ? "yes" : "no")) +
                getInfo("back noise value", spec.getMatrix().getBackNoiseIntensityMONO() + " elect/px") +
				getInfo("poissonian noise", (spec.getAddGaussianNoise() ? "yes" : "no")) +
				"                                                             \n" +
				"COMPONENTS                                                   \n";

			// components informations
			
			if (spec.getComponents().size() > 0)
			{
				str1 += getInfo("count", spec.getComponents().size() + "");  // number of components

				// When a writer is given, each part is written as soon as it is built. The
				// returned string holds only the header and the component count.
				if (w != null)
					w.write(str1);

				int i;
				// Without blAllData, at most 1000 components are listed.
				for(i=0; i<spec.getComponents().size() && (blAllData || i<1000); i++)	// limited to 1000 entries unless all data is requested
				{
					ImageComponent c = (ImageComponent)spec.getComponents().get(i);
					
					if (w == null)	// text
						str1 += getInfo("airy point #" + (i+1),
								Maths.toString(c.getRealTotalFluxMONO(), 3) + " Jy [" +
								Maths.toString(c.getRealTotalElectNbMONO(), 2) + " e-] (" +
								Maths.toString(c.getPosX(), 1) + "," + Maths.toString(c.getPosY(), 1) + ")"); // informations
					else	// text file
						w.write(getInfo("airy point #" + (i+1),
								Maths.toString(c.getRealTotalFluxMONO(), 3) + " Jy [" +
								Maths.toString(c.getRealTotalElectNbMONO(), 2) + " e-] (" +
								Maths.toString(c.getPosX(), 1) + "," + Maths.toString(c.getPosY(), 1) + ")")); // informations
				}
	
				// This is true only when more than 1000 components exist and the listing was cut
				// off.
				if (!blAllData && i<spec.getComponents().size())
                    str1 += " and more... (export as text file for complete list)         \n";
			}
			else
			{
                str1 += " no component.                                               \n";
				if (w != null)
					w.write(str1);
			}

			str2 += 
                "                                                             \n" +
                "                                                             \n";
			
			if (w != null)
				w.write(str2);
		}
		catch(Exception ex)
	    {
	        Kernel.fireError(Generator.class.getName(), "generateInfos()", ex);
	    }

		return str1 + str2;
	}
	
	/**
	 * Distribute <u>number</u> objects of flux <u>flux</u> in area (<u>xMin</u>,<u>yMin</u>) (<u>xMax</u>,<u>yMax</u>).<p>
     * (0,0) is the center of the image.
	 * @param spec simulation specification class.
	 * @param iNumber number of objects.
	 * @param dblFlux flux in Jansky per steradian.
	 * @param xMin least X distance from (0,0).
	 * @param xMax greatest X distance from (0,0).
	 * @param yMin least Y distance from (0,0).
	 * @param yMax greatest Y distance from (0,0).
	 */
	private static final void distributeObject(SimulationSpec spec, int iNumber, double dblFlux, int xMin, int xMax, int yMin, int yMax)
	{
		try
		{
			for(int i=0; i<iNumber; i++)
			{
				// random objects position about limited by coordinates
				double X, Y;
				
				// x-axis positions
				if (xMin == xMax)
					X = xMin;
				else
					X = Maths.randomDouble(xMin, xMax);

				// y-axis positions
				if (yMin == yMax)
					Y = yMin;
				else
					Y = Maths.randomDouble(yMin, yMax);

				// add the component
				spec.addComponent(new AiryPoint(spec, X, Y, dblFlux));
			}
		}
		catch(Exception ex)
	    {
	        Kernel.fireError(Generator.class.getName(), "distributeObject()", ex);
	    }
	}

	/**
	 * Distribute new objects according to the last distribution settings.
	 * @param spec simulation specification.
	 * @return the computed distribution points, or null for an even distribution.
	 */
	public static final String distributeObjects(SimulationSpec spec)
	{
        String points = null;
        
		try
		{
		    // last components distribution
		    
			// get min/max limits for distributions
		    // a limit of -1 is replaced by the image size
			
		    int xMin = spec.getLastPosXMin();
		    // A limit of -1 means the full image size. Note that this replaces xMin too, so both
		    // bounds may equal the size.
		    if (xMin == -1) xMin = spec.getSizeX();
	
		    int xMax = spec.getLastPosXMax();
		    if (xMax == -1) xMax = spec.getSizeX();
				
		    int yMin = spec.getLastPosYMin();
		    if (yMin == -1) yMin = spec.getSizeY();
			
		    int yMax = spec.getLastPosYMax();
		    if (yMax == -1) yMax = spec.getSizeY();
				
            
			// distribute 'last' components
			
			if (spec.getLastFixDistrib() == false) // object number distribution
			{
				// get 'log N' function
				_Function func = spec.getLastDistribFunction();
                
                // get the surface of image
                double imgSurface = Maths.fromArcsecSqToSteradian(spec.getPixelField() * spec.getPixelField()) * spec.getSizeX() * spec.getSizeY();

                // Samples flux from 10^-8 to about 10^4 in decade steps of 0.1, giving about 120
                // bins. Each bin is evaluated at its centre: for x = -8.0 that is 10^-7.95.
                double step = 0.1;
                
                points = "points:";
                for(double x=-8.0; x<4.0; x+=step)
                {
                    double realX = Maths.pow(10.0, x + step/2.0);

                    double numberPerSterad = func.yValue(realX);
                    
                    // Negative infinity, for example the log of zero, is recorded as NaN and
                    // produces no objects for that bin.
                    if (numberPerSterad == Double.NEGATIVE_INFINITY)
                    {
                        points += "["+realX+";NaN]";
                    }
                    else
                    {
                        points += "["+realX+";"+numberPerSterad+"]";
                    
    					System.out.println("ste : 10^"+x+" = "+numberPerSterad);

    					// Converts a density per steradian into a count for this image. The
    					// surface is pixel area in steradians times the pixel count.
    					double numberPerImage = numberPerSterad * imgSurface;
    					System.out.println("img : 10^"+x+" = "+numberPerImage);

    					// Adding 0.49 before truncating rounds down values below .51; for example
    					// 2.50 becomes 2 and 2.51 becomes 3. Negative counts truncate toward zero
    					// and distribute nothing.
    					int roundNumberPerImage = (int)(numberPerImage + 0.49); // round.
                        System.out.println("rnd : 10^"+x+" = "+roundNumberPerImage);
                        System.out.println("");

    					distributeObject(spec, roundNumberPerImage, realX, xMin, xMax, yMin, yMax);
                    }
                }
			}
			else	// 'evenly' distribution
			{
				distributeObject(spec, spec.getLastDistNumber(), spec.getLastDistFlux(), xMin, xMax, yMin, yMax);
			}
            
            // Listeners are notified once, after all bins or the even distribution have been
            // added.
            spec.fireComponentsListChanged();
		}
		catch(Exception ex)
	    {
	        Kernel.fireError(Generator.class.getName(), "distributeObjects()", ex);
	    }
        
        // Stays null for an even distribution, or if an error occurs before the sampling loop.
        return points;
	}

	/**
	 * Destroy all objects.
	 * @param spec simulation specification.
	 */
	public static final void clearObjects(SimulationSpec spec)
	{
		try
		{
			spec.clearComponents();
		}
		catch(Exception ex)
	    {
	        Kernel.fireError(Generator.class.getName(), "clearObjects()", ex);
	    }
	}
	
}
