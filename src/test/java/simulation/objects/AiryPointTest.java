/*
 * Generates single AiryPoint sources into a fresh matrix and compares the electrons written
 * against the count that Maths.fromJyToElec gives for the source flux, filter, observation time
 * and telescope diameter. The radius from setMaxCalculSize bounds which pixels receive electrons,
 * while -1 leaves the spread limited only by the image. Pixels outside the image get nothing, and
 * the recorded real electrons equal the matrix sum.
 */
package simulation.objects;

import static org.junit.Assert.*;

import kernel.Maths;

import org.junit.BeforeClass;
import org.junit.Test;

import simulation.SimulationSpec;

/**
 * Airy spread of a point source into the matrix.
 */
public class AiryPointTest
{
    @BeforeClass
    public static void loadLang()
    {
        ressources.Lang.loadFrench();
    }

    private static SimulationSpec spec( int size, int maxCalc )
    {
        SimulationSpec spec = new SimulationSpec();
        spec.setSizeX( size );
        spec.setSizeY( size );
        // The matrix is initialised after the size is set, so it covers size x size pixels.
        spec.getMatrix().initMatrix();
        spec.setMaxCalculSize( maxCalc );
        return spec;
    }

    private static double expectedElect( SimulationSpec spec, double flux )
    {
        return Maths.fromJyToElec( flux, spec.getFilterMono(), spec.getObservationTime(), spec.getTelescDiameter() );
    }

    private static double matrixSum( SimulationSpec spec, int size )
    {
        double sum = 0;
        for ( int i = 0; i < size; i++ )
            for ( int j = 0; j < size; j++ )
                sum += spec.getMatrix().getObjectsIntensityMONO( i, j );
        return sum;
    }

    /** The pattern holds nearly the whole flux on a large radius, much less on a small one. */
    @Test
    public void spreadHoldsTheFluxWithinTheRadius()
    {
        SimulationSpec spec = spec( 300, 8 );
        AiryPoint p = new AiryPoint( spec, 150.5, 150.5, 2.0 );
        spec.setMaxCalculSize( -1 ); // read at generate() time, not at creation
        p.generate();
        double total = expectedElect( spec, 2.0 );
        double sum = matrixSum( spec, 300 );
        assertTrue( "fraction " + sum / total, sum / total > 0.98 && sum / total <= 1.0 );
        assertEquals( sum, p.getRealTotalElectNbMONO(), sum * 1e-9 );
        // The real flux scales the 2 Jy source by the fraction of its electrons that landed,
        // giving 2 * sum / total.
        assertEquals( 2.0 * sum / total, p.getRealTotalFluxMONO(), 1e-6 );

        spec = spec( 300, 3 );
        p = new AiryPoint( spec, 150.5, 150.5, 2.0 );
        p.generate();
        double small = p.getRealTotalElectNbMONO() / total;
        assertTrue( "fraction " + small, small > 0.3 && small < 0.65 );
    }

    /** No electrons beyond getMaxCalculSize pixels of the centre, nor outside the image. */
    @Test
    public void radiusAndImageBoundsLimitTheSpread()
    {
        SimulationSpec spec = spec( 30, 3 );
        AiryPoint p = new AiryPoint( spec, 10.5, 12.5, 1.0 );
        p.generate();
        for ( int i = 0; i < 30; i++ )
            for ( int j = 0; j < 30; j++ )
            {
                double d = Maths.euclidianDistance( i + 0.5, j + 0.5, 10.5, 12.5 );
                double e = spec.getMatrix().getObjectsIntensityMONO( i, j );
                // Distances are measured from pixel centres (i + 0.5, j + 0.5), so each pixel
                // within 3 of the source gets electrons and each one farther away gets none.
                assertTrue( i + "," + j, d > 3 ? e == 0 : e > 0 );
            }
        assertEquals( matrixSum( spec, 30 ), p.getRealTotalElectNbMONO(), 1e-6 );

        spec = spec( 30, -1 );
        p = new AiryPoint( spec, 0.5, 0.5, 1.0 );
        p.generate();
        // The source sits on the corner pixel, so only about a quarter of the pattern falls inside
        // the image, hence the 0.2 to 0.4 bounds.
        double fraction = p.getRealTotalElectNbMONO() / expectedElect( spec, 1.0 );
        assertTrue( "fraction " + fraction, fraction > 0.2 && fraction < 0.4 );
        assertEquals( matrixSum( spec, 30 ), p.getRealTotalElectNbMONO(), 1e-6 );
    }
}
