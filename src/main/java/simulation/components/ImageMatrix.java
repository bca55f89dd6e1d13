package simulation.components;

import java.awt.image.BufferedImage;
import java.io.Serializable;

import kernel.Kernel;

import simulation.SimulationSpec;

/**
 * Electron counts of the (MONO) image, indexed [x][y] from the top-left corner: the objects'
 * electrons and the Gaussian noise per pixel, one back-noise value for every pixel, and the grey
 * levels computed from their totals by normalize().
 */
public class ImageMatrix implements Serializable
{
    private static final long serialVersionUID = 5179024463108257742L;
    
    private SimulationSpec spec = null;
    
    private double[][] dblObjects = new double[0][0];
    /**
     * Gaussian noise per pixel; "Poisson" in the accessor names.
     */
    private double[][] dblNoise = new double[0][0];
    private int[][] iNormalized = new int[0][0];
    private double dblBackNoise = 0.0;
    private boolean blNormalized = false;
    
    
    /**
     * Constructor; sizes the matrix from the spec, whose size fields are already set.
     * @param spec simulation specification.
     */
    public ImageMatrix( SimulationSpec spec )
    {
        this.spec = spec;
        initMatrix();
    }
    
    /**
     * Resizes the matrix to the spec's image size, with every value at zero and no grey levels.
     */
    public final void initMatrix()
    {
        try
        {
            int iSizeX = spec.getSizeX();
            int iSizeY = spec.getSizeY();
            
            blNormalized = false;
            dblBackNoise = 0.0;
            dblObjects   = new double[iSizeX][iSizeY];
            dblNoise     = new double[iSizeX][iSizeY];
            iNormalized  = new int[iSizeX][iSizeY];
        }
        catch ( Exception ex )
        {
            Kernel.fireError( getClass().getName(), "initMatrix()", ex );
        }
    }
    
    /**
     * @return the objects' electrons in pixel (i, j).
     */
    public final double getObjectsIntensityMONO( int i, int j )
    {
        return dblObjects[i][j];
    }
    
    /**
     * Adds an object's electrons to pixel (i, j).
     * @param i column from the left edge.
     * @param j row from the top edge.
     * @param dblElect electrons to add.
     */
    public final void addObjectsIntensityMONO( int i, int j, double dblElect )
    {
        dblObjects[i][j] += dblElect;
    }
    
    /**
     * @return the back noise, in electrons, of every pixel.
     */
    public final double getBackNoiseIntensityMONO()
    {
        return dblBackNoise;
    }
    
    public final void setBackNoiseIntensityMONO( double dblBackNoise )
    {
        this.dblBackNoise = dblBackNoise;
    }
    
    /**
     * @return the Gaussian noise, in electrons, of pixel (i, j).
     */
    public final double getPoissonNoiseIntensityMONO( int i, int j )
    {
        return dblNoise[i][j];
    }
    
    /**
     * Sets the Gaussian noise of pixel (i, j).
     */
    public final void setPoissonNoiseIntensityMONO( int i, int j, double dblNoise )
    {
        this.dblNoise[i][j] = dblNoise;
    }
    
    /**
     * @return objects + back noise + Gaussian noise of pixel (i, j).
     */
    public final double getTotalIntensityMONO( int i, int j )
    {
        return dblObjects[i][j] + dblBackNoise + dblNoise[i][j];
    }
    
    /**
     * @return the grey level, 0 to 255, of pixel (i, j), 0 before normalize().
     */
    public final int getNormalizedIntensityMONO( int i, int j )
    {
        return iNormalized[i][j];
    }
    
    /**
     * @return true after normalize(), false after initMatrix().
     */
    public final boolean isNormalized()
    {
        return blNormalized;
    }
    
    /**
     * Turns the totals into grey levels: the range from the smallest to the largest total is cut
     * into spec.getDeltaNormalizationMono() equal steps, and step k of delta gives
     * 255 * (k/delta)^spec.getNormPuiss(). A flat image, or a pixel whose total is not a finite
     * number, gives 0.
     */
    public final void normalize()
    {
        try
        {
            int iSizeX = dblObjects.length;
            int iSizeY = ( iSizeX > 0 ? dblObjects[0].length : 0 );
            int iDelta = spec.getDeltaNormalizationMono();
            double dblPuiss = spec.getNormPuiss();
            
            double[][] totals = new double[iSizeX][iSizeY];
            double dblMin = Double.POSITIVE_INFINITY;
            double dblMax = Double.NEGATIVE_INFINITY;
            for ( int i = 0; i < iSizeX; i++ )
            {
                for ( int j = 0; j < iSizeY; j++ )
                {
                    totals[i][j] = getTotalIntensityMONO( i, j );
                    if ( Double.isInfinite( totals[i][j] ) || Double.isNaN( totals[i][j] ) )
                        continue;
                    dblMin = Math.min( dblMin, totals[i][j] );
                    dblMax = Math.max( dblMax, totals[i][j] );
                }
            }
            
            // Precomputed level of each step; step 0 is black whatever the power.
            int[] levels = new int[iDelta + 1];
            for ( int k = 1; k <= iDelta; k++ )
            {
                double dblLevel = 255.0 * Math.pow( (double)k / iDelta, dblPuiss );
                levels[k] = (int)Math.round( Math.max( 0.0, Math.min( 255.0, dblLevel ) ) );
            }
            
            int[][] result = new int[iSizeX][iSizeY];
            double dblRange = dblMax - dblMin;
            if ( dblRange > 0.0 && !Double.isInfinite( dblRange ) )
            {
                for ( int i = 0; i < iSizeX; i++ )
                {
                    for ( int j = 0; j < iSizeY; j++ )
                    {
                        double dblTotal = totals[i][j];
                        if ( Double.isInfinite( dblTotal ) || Double.isNaN( dblTotal ) )
                            continue;
                        int k = (int)Math.floor( ( dblTotal - dblMin ) / dblRange * iDelta );
                        result[i][j] = levels[Math.max( 0, Math.min( iDelta, k ) )];
                    }
                }
            }
            
            iNormalized  = result;
            blNormalized = true;
        }
        catch ( Exception ex )
        {
            Kernel.fireError( getClass().getName(), "normalize()", ex );
        }
    }
    
    /**
     * Makes a grey image of the normalized levels, without alpha so that it can be saved as JPG,
     * and gives it to the spec.
     */
    public final void createImage()
    {
        try
        {
            int iSizeX = iNormalized.length;
            int iSizeY = ( iSizeX > 0 ? iNormalized[0].length : 0 );
            
            BufferedImage img = new BufferedImage( iSizeX, iSizeY, BufferedImage.TYPE_INT_RGB );
            for ( int i = 0; i < iSizeX; i++ )
            {
                for ( int j = 0; j < iSizeY; j++ )
                {
                    int iGrey = iNormalized[i][j];
                    img.setRGB( i, j, ( iGrey << 16 ) | ( iGrey << 8 ) | iGrey );
                }
            }
            
            spec.setImage( img );
        }
        catch ( Exception ex )
        {
            Kernel.fireError( getClass().getName(), "createImage()", ex );
        }
    }
}
