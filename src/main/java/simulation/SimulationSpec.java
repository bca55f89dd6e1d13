/*
 * Holds the settings and working state of one image simulation: image size, pixel field,
 * observation time, telescope diameter, filter choices, normalization, noise formulas, the
 * components placed on the image, and the values last used when generating a distribution. The
 * constructor builds an ImageMatrix bound to this spec, a default filter list and two default
 * distribution functions parsed by FunctionsFactory. Registered listeners hear about
 * simulation-state changes, component-list changes and generated-component counts, while log text
 * goes to the main frame when one is set. The frame, listeners and images are transient, so
 * serialization keeps the parameters, components, filters and functions, and readObject rebuilds
 * an empty listener list.
 */
package simulation;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

import kernel.Kernel;
import kernel.functions.FunctionsFactory;
import kernel.functions._Function;

import ressources.Lang;

import simulation.components.Filter;
import simulation.components.ImageComponent;
import simulation.components.ImageMatrix;

import ui.simulation.SFrame;

public class SimulationSpec implements Serializable
{
    private static final long serialVersionUID = 420087776464175612L;
    
    /**
     * Codes for the image kinds: full colour, single band, and each of the three colour channels.
     */
    public static final int IMAGE_RGB  = 0;
    public static final int IMAGE_MONO = 1;
    public static final int IMAGE_R    = 2;
    public static final int IMAGE_G    = 3;
    public static final int IMAGE_B    = 4;
    
    
    /**
     * Changed only through setSimulating, so that each change reaches the listeners.
     */
    private boolean blSimulating = false;
    
    /**
     * Null until setMainFrame is called; while it is null, both fireLog methods drop their text
     * without error.
     */
    private transient SFrame frame = null;    
    private ImageMatrix matrix = null;
    /**
     * ImageComponent objects, guarded by the synchronized methods below; getComponents hands out
     * this same Vector, so changes made directly through it send no listener notification.
     */
    private Vector lstComponents = new Vector();
    /**
     * Order matters: iFilter and iFilterR/G/B are positions in this list, not references to Filter
     * objects.
     */
    private Vector lstFilters = new Vector();
    private Vector lstFuncs = new Vector();
    /**
     * Transient, so a deserialized spec would have it null; readObject assigns a new Vector before
     * any fire method can loop over it.
     */
    private transient Vector lstListeners = new Vector();
    
    
    /**
     * Transient and null until a setter stores an image, and null again after deserialization.
     */
    private transient BufferedImage img  = null;
    private transient BufferedImage imgR = null;
    private transient BufferedImage imgG = null;
    private transient BufferedImage imgB = null;
    
    private int iMeasureWidth = 1;
    /**
     * Default image size is 160 by 160 pixels.
     */
    private int iSizeX = 160;
    private int iSizeY = 160;
    private double dblPixRes = 1.42;
    private double dblObsTime = 3600;
    private double dblTelescDiameter = 3.5;
    private boolean blRGB = false;
    /**
     * With the constructor's filter order, index 7 is the eighth filter, the SP13 entry.
     */
    private int iFilter = 7;
    private int iDeltaNorm = 5000;
    private double dbNormPuiss = 1;
    private boolean blNormSeparate  = true;
    
    private boolean blAddBackNoise  = true;
    private boolean blAddGaussianNoise  = true;
    /**
     * Default background-noise formula, kept as text and replaceable with setBackNoiseFormula;
     * this class only stores it. Its %fnd% and %zod% placeholders name entries defined further
     * down in the same text.
     */
    private String strBackNoise = ">main: 1e26 * ( 5.61e-8 * %fnd% + 1.133e-8 * (266/5770)^4 * %zod% ) ;\n\n" +
                                ">autre: 1.2e26 * (3.5e-14*%zod% + 3.58e-8*%fnd%) ;\n\n" +
                                ">fnd: planck(%x%, 266) ;\n" +
                                ">zod: planck(%x%, 5770) ;\n\n" +
                                "trace: -20/10/4/1 ;";
    /**
     * Default Gaussian-noise formula, also stored as plain text; %back_elec%, %obs_time% and
     * %objects_elec% are not defined within the text itself, while %mu%, %sigma1% and %sigma2%
     * are.
     */
    private String strGaussianNoise = ">main: gaussmcr( 500*%mu% ) ;\n\n" +
                                    ">mu: sqrt( %sigma1%*%sigma1% + %sigma2%*%sigma2% ) ;\n\n" +
                                    "sigma1: sqrt( %back_elec% + 1000 * %obs_time% + 100*100 ) ;\n" +
                                    "sigma2: sqrt( %objects_elec% ) ;";
    
    /**
     * Index 3 in the default filter list is the R filter, so all three channels start on the same
     * filter.
     */
    private int iFilterR = 3;
    private int iFilterG = 3;
    private int iFilterB = 3;
    
    /**
     * Public, mutable display settings; since they are not transient they are serialized with the
     * spec.
     */
    public double DISPLAY_ZOOM_VALUE = 1.0;
    public boolean DISPLAY_OBJECTS_POSITIONS = false;
    
    private double dblNoizePoissonLambda = 4;
    private double dblNoizePoissonAmpl = 0.1;
    
    private int iMaxCalculSize = 8;
    
    /**
     * Values remembered between distribution generations and read back through the getLast
     * methods; the setters store whatever they receive, so the defaults min 1 and max -1 reach
     * callers unchanged.
     */
    private int iLastPosXMin  = 1;
    private int iLastPosXMax  = -1;
    private int iLastPosYMin  = 1;
    private int iLastPosYMax  = -1; 
    private boolean blLastFixDistrib = false;
    private int iLastNumber   = 1;
    private double dblLastFlux = 0.001;
    /**
     * Position in lstFuncs; 0 selects the first function added by the constructor.
     */
    private int iLastDistFunctionIndex = 0;
    
    
    public SimulationSpec()
    {
        // One try covers every step: if any construction throws, the error is reported and the
        // constructor still returns, leaving the lists filled only up to the failing step and
        // matrix null if ImageMatrix itself threw.
        try
        {
            // The matrix receives a reference to this spec while the filter and function lists are
            // still empty.
            matrix = new ImageMatrix(this);
            // Thirteen filters go in, at indexes 0 (U) through 12 (SPTZ); the first five pass a
            // fourth argument from 1 to 5, the rest use the three-argument constructor.
            lstFilters.add( new Filter( Lang.STR_OPT_FILTER_U_DESC, 365.0e-9, 80.0e-9, 1 ) );
            lstFilters.add( new Filter( Lang.STR_OPT_FILTER_B_DESC, 440.0e-9, 100.0e-9, 2 ) );
            lstFilters.add( new Filter( Lang.STR_OPT_FILTER_V_DESC, 525.0e-9,  70.0e-9, 3 ) );
            lstFilters.add( new Filter( Lang.STR_OPT_FILTER_R_DESC, 600.0e-9, 1.3e-6, 4 ) );
            lstFilters.add( new Filter( Lang.STR_OPT_FILTER_I_DESC, 770.0e-9, 2.3e-6, 5 ) );
            lstFilters.add( new Filter( Lang.STR_OPT_FILTER_SP11_DESC, 42.5e-6,   31e-6      ) );
            lstFilters.add( new Filter( Lang.STR_OPT_FILTER_SP12_DESC, 79.0e-6,   42e-6      ) );
            lstFilters.add( new Filter( Lang.STR_OPT_FILTER_SP13_DESC, 153.0e-6,  106e-6     ) );
            lstFilters.add( new Filter( Lang.STR_OPT_FILTER_SP31_DESC, 32.5e-6,   15e-6      ) );
            lstFilters.add( new Filter( Lang.STR_OPT_FILTER_SP32_DESC, 50.0e-6,   20e-6      ) );
            lstFilters.add( new Filter( Lang.STR_OPT_FILTER_SP33_DESC, 80.0e-6,   40e-6      ) );
            lstFilters.add( new Filter( Lang.STR_OPT_FILTER_SP34_DESC, 150.0e-6,  110e-6     ) );
            lstFilters.add( new Filter( Lang.STR_OPT_FILTER_SPTZ_DESC, 24.0e-6,   4.8e-6     ) );
            
            // Each function is parsed from a display name and a point-list definition, with null
            // as the third argument; the two land at indexes 0 and 1 of lstFuncs.
            lstFuncs.add( FunctionsFactory.parse( "Spitzer, Lagache G., Dole H., Puget J-L., et al, 2004", 
                                            "lpoints:[0.9E-7;NaN][1.0E-7;1.475E9][1.0E-6;1.303E9][1.0E-5;6.500E8][1.0E-4;2.512E8][1.0E-3;8.695E7][1.0E-2;1.567E7][1.0E-1;2.5692E5][1.0;3.4378E3][1.0E1;1.0616E2][1.0E2;3.1950341][7.94E2;1.93859E-02][9.0E2;NaN]",
                                            null ) );
            lstFuncs.add( FunctionsFactory.parse( "Spitzer, Pearson C., 2005 (to fix in good units)",
                                            "points:[0.031;NaN][0.032;501187][0.1;1584893][0.32;3162277][1;1584893][3.2;1258925][10;1258925][32;1584893][100;1778279][125;NaN]",
                                            null ) );
            // Add new dist functions here
        }
        catch( Exception ex )
        {
            // Reports the failure under this class name and constructor name instead of
            // propagating it.
            Kernel.fireError( this.getClass().getName(),  "SimulationSpec()", ex  );
        }
    }
    
    /**
     * Listeners are called in list order, and an exception from one is swallowed so the remaining
     * listeners are still notified.
     */
    private final void fireSimulationStateChanged()
    {
        for( int i = 0; i < lstListeners.size(); i++ )
        {
            try
            {
                ((_SimulationSpecListener)lstListeners.get(i)).onSimulationStateChanged( this.blSimulating );
            }
            catch( Exception e ) {  }
        }
    }
    
    /**
     * Public because addComponent and removeComponent send no notification; code that changes the
     * list through them, or through getComponents, must call this itself.
     */
    public final void fireComponentsListChanged()
    {
        for( int i = 0; i < lstListeners.size(); i++ )
        {
            try
            {
                ((_SimulationSpecListener)lstListeners.get(i)).onComponentsListChanged();
            }
            catch( Exception e ) {  }
        }
    }
    
    /**
     * The count is passed straight to the listeners; this class does not keep it.
     */
    public final void fireGeneratedComponentsNumberChanged( int number )
    {
        for( int i = 0; i < lstListeners.size(); i++ )
        {
            try
            {
                ((_SimulationSpecListener)lstListeners.get(i)).onGeneratedComponentsNumberChanged( number );
            }
            catch( Exception e ) {  }
        }
    }
    
    /**
     * Forwards to the frame only when one is set.
     */
    public final void fireLog( String strLog )
    {
        if( this.frame != null )
        {
            this.frame.fireLog( strLog );
        }
    }
    
    /**
     * The flag is handed unchanged to the frame, which decides what it means.
     */
    public final void fireLog( String strLog, boolean blRet )
    {
        if( this.frame != null )
        {
            this.frame.fireLog( strLog, blRet );
        }        
    }

    public int getMaxCalculSize() {
        return iMaxCalculSize;
    }
    
    /**
     * Stored without a range check.
     */
    public void setMaxCalculSize(int iMaxCalculSize) {
        this.iMaxCalculSize = iMaxCalculSize;
    }

    public final boolean isSimulating()
    {
        return blSimulating;
    }
    
    /**
     * Listeners are notified on every call, even when the new value equals the old one.
     */
    public final void setSimulating( boolean newVal )
    {
        this.blSimulating = newVal;
        fireSimulationStateChanged();
    }
    
    public final SFrame getMainFrame()
    {
        return frame;
    }
    
    public final void setMainFrame( SFrame frame )
    {
        this.frame = frame;
    }
    
    /**
     * The lock covers only returning the reference; iteration over the returned Vector is not
     * protected by it.
     */
    public final synchronized Vector getComponents()
    {
        return lstComponents;
    }
    
    /**
     * The list is cleared before the notification, so listeners see it already empty.
     */
    public final synchronized void clearComponents()
    {
        lstComponents.clear();
        fireComponentsListChanged();
    }
    
    /**
     * No listener is told; call fireComponentsListChanged afterwards if they must react.
     */
    public final synchronized void addComponent( ImageComponent component )
    {
        lstComponents.add( component );
    }
    
    public final synchronized void removeComponent( ImageComponent component )
    {
        // Vector.remove deletes the first element equal to the argument and does nothing if none
        // matches.
        lstComponents.remove( component );
    }
    
    public ImageMatrix getMatrix()
    {
        return this.matrix;
    }
    
    /**
     * Duplicates are allowed: a listener added twice is notified twice, and one removeListener
     * call takes away only one occurrence.
     */
    public final void addListener( _SimulationSpecListener listener )
    {
        lstListeners.add( listener );
    }
    
    public final void removeListener( _SimulationSpecListener listener )
    {
        lstListeners.remove( listener );
    }
    
    /**
     * The frame, the listeners and the images are not saved: a spec read back has no listener
     * yet, and its images are made again by the next generation.
     */
    private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException
    {
        // Restores the non-transient fields; frame and the images stay null until set again.
        in.defaultReadObject();
        lstListeners = new Vector();
    }
    
    public final BufferedImage getImage()
    {
        return img;
    }
    
    public final void setImage( BufferedImage img )
    {
        this.img = img;
    }

    public final int getMeasureWidth()
    {
        return iMeasureWidth;
    }

    public final void setMeasureWidth( int iMeasureWidth )
    {
        this.iMeasureWidth = iMeasureWidth;
    }
    
    public final Vector getFilters()
    {
        return lstFilters;
    }

    /**
     * Replaces the whole list without touching the filter indexes, so getFilterMono and the
     * channel getters then read the same positions from the new list.
     */
    public final void setFilters( Vector lstFilters )
    {
        this.lstFilters = lstFilters;
    }
    
    public final Vector getDistribFunctions()
    {
        return lstFuncs;
    }
    
    public final void setDistribFunctions( Vector lstFuncs )
    {
        this.lstFuncs = lstFuncs;
    }
    
    public final int getSizeX()
    {
        return iSizeX;
    }

    public final void setSizeX( int iSizeX )
    {
        this.iSizeX = iSizeX;
    }

    public final int getSizeY()
    {
        return iSizeY;
    }

    public final void setSizeY( int iSizeY )
    {
        this.iSizeY = iSizeY;
    }

    public final double getPixelField()
    {
        return dblPixRes;
    }

    public final void setPixelField( double dblPixRes )
    {
        this.dblPixRes = dblPixRes;
    }

    public final double getObservationTime()
    {
        return dblObsTime;
    }

    public final void setObservationTime( double dblObsTime )
    {
        this.dblObsTime = dblObsTime;
    }

    public final double getTelescDiameter()
    {
        return dblTelescDiameter;
    }

    public final void setTelescDiameter( double dblTelescDiameter )
    {
        this.dblTelescDiameter = dblTelescDiameter;
    }

    public final boolean isImageRGBColorized()
    {
        return blRGB;
    }

    public final void setImageRGBColorized( boolean blRGB )
    {
        this.blRGB = blRGB;
    }

    public final int getFilterIndexMono()
    {
        return iFilter;
    }

    public final void setFilterIndexMono( int iFilter )
    {
        this.iFilter = iFilter;
    }
  
    /**
     * Vector.get throws ArrayIndexOutOfBoundsException when iFilter is outside the current list,
     * for example after setFilters with a shorter one.
     */
    public final Filter getFilterMono()
    {
        return (Filter)lstFilters.get( iFilter );
    }
    
    /**
     * Default is 5000; this class only stores the value.
     */
    public final int getDeltaNormalizationMono()
    {
        return iDeltaNorm;
    }

    public final void setDeltaNormalizationMono( int iDeltaNorm )
    {
        this.iDeltaNorm = iDeltaNorm;
    }
    
    public final double getNoizePoissonLambda()
    {
        return this.dblNoizePoissonLambda;
    }
    
    public final void setNoizePoissonLambda( double dblNoizePoissonLambda )
    {
        this.dblNoizePoissonLambda = dblNoizePoissonLambda;
    }
    
    public final double getNoizePoissonAmpl()
    {
        return this.dblNoizePoissonAmpl;
    }
    
    public final void setNoizePoissonAmpl( double dblNoizePoissonAmpl )
    {
        this.dblNoizePoissonAmpl = dblNoizePoissonAmpl;
    }
    
    public final boolean getAddBackNoise()
    {
        return blAddBackNoise;
    }
    
    public final void setAddBackNoise( boolean blAddBackNoise )
    {
        this.blAddBackNoise = blAddBackNoise;
    }
    
    public final boolean getAddGaussianNoise()
    {
        return blAddGaussianNoise;
    }
    
    public final void setAddGaussianNoise( boolean blAddGaussianNoise )
    {
        this.blAddGaussianNoise = blAddGaussianNoise;
    }
    
    public final String getBackNoiseFormula()
    {
        return this.strBackNoise;
    }
    
    public final void setBackNoiseFormula( String strBackNoise )
    {
        this.strBackNoise = strBackNoise;
    }
    
    public final String getGaussianNoiseFormula()
    {
        return this.strGaussianNoise;
    }
    
    public final void setGaussianNoiseFormula( String strGaussianNoise )
    {
        this.strGaussianNoise = strGaussianNoise;
    }

    public final boolean isNormSeparate()
    {
        return blNormSeparate;
    }

    public final void setNormSeparate( boolean blSeparateNorm )
    {
        this.blNormSeparate = blSeparateNorm;
    }

    public final double getNormPuiss()
    {
        return dbNormPuiss;
    }

    public final void setNormPuiss( double dbNormPuiss )
    {
        this.dbNormPuiss = dbNormPuiss;
    }

    public final int getFilterIndexR()
    {
        return iFilterR;
    }
    
    /**
     * Same position lookup as getFilterMono, using iFilterR.
     */
    public final Filter getFilterR()
    {
        return (Filter)lstFilters.get( iFilterR );
    }

    public final void setFilterIndexR( int iFilterR )
    {
        this.iFilterR = iFilterR;
    }

    public final int getFilterIndexG()
    {
        return iFilterG;
    }
    
    /**
     * Same position lookup, using iFilterG.
     */
    public final Filter getFilterG()
    {
        return (Filter)lstFilters.get( iFilterG );
    }

    public final void setFilterIndexG( int iFilterG )
    {
        this.iFilterG = iFilterG;
    }

    public final int getFilterIndexB()
    {
        return iFilterB;
    }
    
    /**
     * Same position lookup, using iFilterB.
     */
    public final Filter getFilterB()
    {
        return (Filter)lstFilters.get( iFilterB );
    }

    public final void setFilterIndexB( int iFilterB )
    {
        this.iFilterB = iFilterB;
    }
    
    public final int getLastDistribFunctionIndex()
    {
        return iLastDistFunctionIndex;
    }
    
    /**
     * Throws ArrayIndexOutOfBoundsException when the stored index is outside lstFuncs, for
     * instance after setDistribFunctions with a shorter list.
     */
    public final _Function getLastDistribFunction()
    {
        return (_Function)lstFuncs.get( iLastDistFunctionIndex );
    }
    
    public final void setLastDistribFunctionIndex( int iLastDistFunctionIndex )
    {
        this.iLastDistFunctionIndex = iLastDistFunctionIndex;
    }
    
    public int getLastPosXMin()
    {
        return iLastPosXMin;
    }

    public void setLastPosXMin( int iLastPosXMin )
    {
        this.iLastPosXMin = iLastPosXMin;
    }

    public int getLastPosXMax()
    {
        return iLastPosXMax;
    }

    public void setLastPosXMax( int iLastPosXMax )
    {
        this.iLastPosXMax = iLastPosXMax;
    }

    public int getLastPosYMin()
    {
        return iLastPosYMin;
    }

    public void setLastPosYMin( int iLastPosYMin )
    {
        this.iLastPosYMin = iLastPosYMin;
    }

    public int getLastPosYMax()
    {
        return iLastPosYMax;
    }

    public void setLastPosYMax( int iLastPosYMax )
    {
        this.iLastPosYMax = iLastPosYMax;
    }
    
    public int getLastDistNumber()
    {
        return iLastNumber;
    }
    
    public void setLastDistNumber( int iLastNumber )
    {
        this.iLastNumber = iLastNumber;
    }
    
    public final boolean getLastFixDistrib()
    {
        return blLastFixDistrib;
    }
    
    public final void setLastFixDistrib( boolean newVal )
    {
        this.blLastFixDistrib = newVal;
    }

    public double getLastDistFlux()
    {
        return this.dblLastFlux;
    }
    
    public void setLastDistFlux( double dblLastFlux )
    {
        this.dblLastFlux = dblLastFlux;
    }

    /**
     * Null until setImageR is called, and after deserialization.
     */
    public BufferedImage getImageR()
    {
        return imgR;
    }

    public void setImageR( BufferedImage imgR )
    {
        this.imgR = imgR;
    }

    public BufferedImage getImageG()
    {
        return imgG;
    }

    public void setImageG( BufferedImage imgG )
    {
        this.imgG = imgG;
    }

    public BufferedImage getImageB()
    {
        return imgB;
    }

    public void setImageB( BufferedImage imgB )
    {
        this.imgB = imgB;
    }

}
