package simulation.objects;

import kernel.Kernel;
import kernel.Maths;

import simulation.SimulationSpec;
import simulation.components.Filter;
import simulation.components.ImageComponent;
import simulation.components.ImageMatrix;

/**
 * A point source seen through the telescope: its electrons are spread over the pixels by the
 * Airy pattern I(theta) = I0 * (2*J1(u)/u)^2, with u = pi*D*theta/lambda, where I0 is chosen so
 * that the whole pattern holds the whole flux.
 */
public class AiryPoint extends ImageComponent
{
    private static final long serialVersionUID = -4519286107396840514L;
    
    
    /**
     * Constructor
     * @param spec simulation specification; its settings are read at generate() time.
     * @param dblPosX x position of the centre in pixels from the left edge.
     * @param dblPosY y position of the centre in pixels from the top edge.
     * @param dblFluxJy total flux in Jansky.
     */
    public AiryPoint( SimulationSpec spec, double dblPosX, double dblPosY, double dblFluxJy )
    {
        super( spec, dblPosX, dblPosY, dblFluxJy );
    }
    
    /**
     * Spreads the point's electrons over the pixels of the image that lie within
     * spec.getMaxCalculSize() pixels of the centre (every pixel when it is negative), the
     * distance being taken from each pixel's centre.
     */
    public void generate()
    {
        try
        {
            setRealTotalMONO( 0.0, 0.0 );
            
            ImageMatrix matrix = spec.getMatrix();
            Filter flt        = spec.getFilterMono();
            double dblTime    = spec.getObservationTime();
            double dblTelesc  = spec.getTelescDiameter();
            double dblField   = spec.getPixelField();
            double dblLambda  = flt.lambdaCenterInMeter();
            int iMaxSize      = spec.getMaxCalculSize();
            double dblX       = getPosX();
            double dblY       = getPosY();
            
            // I0 per steradian is total * pi*D^2/(4*lambda^2); times the pixel's solid angle it
            // becomes the electrons of a pixel at the centre.
            double dblTotal   = Maths.fromJyToElec( getRefTotalFluxMONO(), flt, dblTime, dblTelesc );
            double dblI0      = dblTotal * Maths.pi * dblTelesc * dblTelesc / ( 4.0 * dblLambda * dblLambda )
                                * Maths.fromArcsecSqToSteradian( dblField * dblField );
            
            int iMinX = 0;
            int iMaxX = spec.getSizeX() - 1;
            int iMinY = 0;
            int iMaxY = spec.getSizeY() - 1;
            // A pixel i lies within the limit only if |i + 0.5 - x| <= limit.
            if ( iMaxSize >= 0 )
            {
                iMinX = Math.max( iMinX, (int)Math.floor( dblX - 0.5 - iMaxSize ) );
                iMaxX = Math.min( iMaxX, (int)Math.ceil( dblX - 0.5 + iMaxSize ) );
                iMinY = Math.max( iMinY, (int)Math.floor( dblY - 0.5 - iMaxSize ) );
                iMaxY = Math.min( iMaxY, (int)Math.ceil( dblY - 0.5 + iMaxSize ) );
            }
            
            double dblReal = 0.0;
            for ( int i = iMinX; i <= iMaxX; i++ )
            {
                for ( int j = iMinY; j <= iMaxY; j++ )
                {
                    double dblDist = Maths.euclidianDistance( i + 0.5, j + 0.5, dblX, dblY );
                    if ( iMaxSize >= 0 && dblDist > iMaxSize )
                        continue;
                    
                    double dblTheta = Maths.fromArcsecToRadian( dblDist * dblField );
                    double dblU     = Maths.pi * dblTelesc * dblTheta / dblLambda;
                    double dblAiry  = ( dblU == 0.0 ) ? 1.0 : 2.0 * Maths.j1( dblU ) / dblU;
                    double dblElect = dblI0 * dblAiry * dblAiry;
                    
                    matrix.addObjectsIntensityMONO( i, j, dblElect );
                    dblReal += dblElect;
                }
            }
            
            setRealTotalMONO( dblReal, Maths.fromElecToJy( dblReal, flt, dblTime, dblTelesc ) );
        }
        catch ( Exception ex )
        {
            Kernel.fireError( getClass().getName(), "generate()", ex );
        }
    }
}
