package simulation.components;

import java.io.Serializable;

/**
 * A band-pass filter of the telescope: a description, a centre wavelength and a band width, both
 * in metres. The filter combo boxes list Filter objects, so toString gives the description.
 */
public class Filter implements Serializable
{
    private static final long serialVersionUID = -2386612401589376718L;
    
    private String strDescription = "";
    private double dblLambdaCenter = 0.0;
    private double dblDLambda = 0.0;
    /**
     * Trailing number given to the U to I bands; kept with the filter but read by nothing.
     */
    private int iNumber = 0;
    
    
    /**
     * Constructor
     * @param strDescription text shown in the filter lists.
     * @param dblLambdaCenter centre wavelength in metres, e.g. 365.0e-9 for 365 nm.
     * @param dblDLambda band width in metres.
     */
    public Filter( String strDescription, double dblLambdaCenter, double dblDLambda )
    {
        this.strDescription = strDescription;
        this.dblLambdaCenter = dblLambdaCenter;
        this.dblDLambda = dblDLambda;
    }
    
    /**
     * Constructor with a trailing number, as given to the U to I bands.
     * @param strDescription text shown in the filter lists.
     * @param dblLambdaCenter centre wavelength in metres.
     * @param dblDLambda band width in metres.
     * @param iNumber number of the band; stored only.
     */
    public Filter( String strDescription, double dblLambdaCenter, double dblDLambda, int iNumber )
    {
        this( strDescription, dblLambdaCenter, dblDLambda );
        this.iNumber = iNumber;
    }
    
    /**
     * @return the centre wavelength in metres.
     */
    public final double lambdaCenterInMeter()
    {
        return dblLambdaCenter;
    }
    
    /**
     * @return the band width in metres.
     */
    public final double dlambdaInMeter()
    {
        return dblDLambda;
    }
    
    public final String getDescription()
    {
        return strDescription;
    }
    
    /**
     * @return the description, so that a combo box of filters shows their names.
     */
    public String toString()
    {
        return strDescription;
    }
}
