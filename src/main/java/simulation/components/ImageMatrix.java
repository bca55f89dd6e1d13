package simulation.components;

import java.awt.image.BufferedImage;
import java.io.Serializable;

import kernel.Kernel;

import simulation.SimulationSpec;

/**
 * Electron counts of the (MONO) image, indexed [x][y] from the top-left corner: the objects'
 * electrons and the Gaussian noise per pixel, one back-noise value for every pixel, and the grey
 * levels computed from their totals by normalize().
 * <p>
 * Generation fills the matrix on a background thread while the event thread reads pixels, so the
 * arrays are replaced whole rather than resized, and every read checks its indices against the
 * arrays it holds, returning 0 outside.
 */
public class ImageMatrix implements Serializable
{
    private static final long serialVersionUID = 5179024463108257742L;
    
    private SimulationSpec spec = null;
    
    private volatile double[][] dblObjects = new double[0][0];
    /**
     * Gaussian noise per pixel; "Poisson" in the accessor names.
     */
    private volatile double[][] dblNoise = new double[0][0];
    private volatile int[][] iNormalized = new int[0][0];
    private volatile double dblBackNoise = 0.0;
    private volatile boolean blNormalized = false;
    
    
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
            int iSizeX = Math.max( 0, spec.getSizeX() );
            int iSizeY = Math.max( 0, spec.getSizeY() );
            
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
     * @return true when i and j index a pixel of the given array.
     */
    private static final boolean isInside( double[][] values, int i, int j )
    {
        return ( i >= 0 && j >= 0 && i < values.length && j < values[i].length );
    }
    
    /**
     * @return the objects' electrons in pixel (i, j), 0 outside the matrix.
     */
    public final double getObjectsIntensityMONO( int i, int j )
    {
        double[][] values = dblObjects;
        return ( isInside( values, i, j ) ? values[i][j] : 0.0 );
    }
    
    /**
     * Adds an object's electrons to pixel (i, j).
     * @param i column from the left edge.
     * @param j row from the top edge.
     * @param dblElect electrons to add.
     * @return true if the pixel is in the matrix and received them, false otherwise.
     */
    public final boolean addObjectsIntensityMONO( int i, int j, double dblElect )
    {
        double[][] values = dblObjects;
        if ( !isInside( values, i, j ) )
            return false;
        
        values[i][j] += dblElect;
        return true;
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
     * @return the Gaussian noise, in electrons, of pixel (i, j), 0 outside the matrix.
     */
    public final double getPoissonNoiseIntensityMONO( int i, int j )
    {
        double[][] values = dblNoise;
        return ( isInside( values, i, j ) ? values[i][j] : 0.0 );
    }
    
    /**
     * Sets the Gaussian noise of pixel (i, j); ignored outside the matrix.
     */
    public final void setPoissonNoiseIntensityMONO( int i, int j, double dblNoise )
    {
        double[][] values = this.dblNoise;
        if ( isInside( values, i, j ) )
            values[i][j] = dblNoise;
    }
    
    /**
     * @return objects + back noise + Gaussian noise of pixel (i, j), 0 outside the matrix.
     */
    public final double getTotalIntensityMONO( int i, int j )
    {
        double[][] objects = dblObjects;
        double[][] noise   = dblNoise;
        if ( !isInside( objects, i, j ) || !isInside( noise, i, j ) )
            return 0.0;
        
        return objects[i][j] + dblBackNoise + noise[i][j];
    }
    
    /**
     * @return the grey level, 0 to 255, of pixel (i, j), 0 outside the matrix or before normalize().
     */
    public final int getNormalizedIntensityMONO( int i, int j )
    {
        int[][] values = iNormalized;
        return ( ( i >= 0 && j >= 0 && i < values.length && j < values[i].length ) ? values[i][j] : 0 );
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
            double[][] objects = dblObjects;
            double[][] noise   = dblNoise;
            double dblBack     = dblBackNoise;
            int iSizeX = objects.length;
            int iSizeY = ( iSizeX > 0 ? objects[0].length : 0 );
            int iDelta = Math.max( 1, spec.getDeltaNormalizationMono() );
            double dblPuiss = spec.getNormPuiss();
            
            double[][] totals = new double[iSizeX][iSizeY];
            double dblMin = Double.POSITIVE_INFINITY;
            double dblMax = Double.NEGATIVE_INFINITY;
            for ( int i = 0; i < iSizeX; i++ )
            {
                for ( int j = 0; j < iSizeY; j++ )
                {
                    totals[i][j] = objects[i][j] + dblBack + noise[i][j];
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
            int[][] values = iNormalized;
            int iSizeX = values.length;
            int iSizeY = ( iSizeX > 0 ? values[0].length : 0 );
            
            BufferedImage img = new BufferedImage( iSizeX, iSizeY, BufferedImage.TYPE_INT_RGB );
            for ( int i = 0; i < iSizeX; i++ )
            {
                for ( int j = 0; j < iSizeY; j++ )
                {
                    int iGrey = values[i][j];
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
