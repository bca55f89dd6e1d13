package kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import kernel.functions._Function;

import org.junit.BeforeClass;
import org.junit.Test;

import ressources.Lang;

import simulation.SimulationSpec;

/**
 * The two noise jobs run on the default formulas of a new simulation.
 */
public class NoiseJobsTest
{
    @BeforeClass
    public static void loadTexts()
    {
        Lang.loadFrench();
    }

    private static boolean finitePositive( double v )
    {
        return v > 0.0 && !Double.isInfinite( v );
    }

    @Test
    public void backNoiseDefaultFormulaGivesAPositiveFlux()
    {
        SimulationSpec spec = new SimulationSpec();
        _Function func = Kernel.parseFunctions( spec.getBackNoiseFormula(), null );
        assertNotNull( func );

        double jy = func.yValue( spec.getFilterMono().lambdaCenterInMeter() );
        assertTrue( "Jy/sr: " + jy, finitePositive( jy ) );
        double elec = Maths.fromJyPerSteradToElecPerPixel( jy, spec.getFilterMono(), spec.getObservationTime(),
                                                           spec.getTelescDiameter(), spec.getPixelField() );
        assertTrue( "e-/px: " + elec, finitePositive( elec ) );
    }

    @Test
    public void gaussianNoiseIsDrawnPerPixelAndClearedWhenOff()
    {
        SimulationSpec spec = new SimulationSpec();
        spec.setSizeX( 20 );
        spec.setSizeY( 20 );

        spec.setAddGaussianNoise( true );
        Generator.addNoiseNormalizeAndCreateImages( spec );
        Set<Double> values = new HashSet<Double>();
        for ( int i = 0; i < 20; i++ )
            for ( int j = 0; j < 20; j++ )
                values.add( spec.getMatrix().getPoissonNoiseIntensityMONO( i, j ) );
        assertTrue( "distinct values: " + values.size(), values.size() > 1 );

        spec.setAddGaussianNoise( false );
        Generator.addNoiseNormalizeAndCreateImages( spec );
        for ( int i = 0; i < 20; i++ )
            for ( int j = 0; j < 20; j++ )
                assertEquals( 0.0, spec.getMatrix().getPoissonNoiseIntensityMONO( i, j ), 0.0 );
    }
}
