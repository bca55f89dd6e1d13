/*
 * Checks that a pixel's total sums the object, background and per-pixel noise intensities. It also
 * checks that normalize maps totals onto 0..255 levels through the spec's delta and power, and
 * that a reset matrix is unnormalised.
 */
package simulation.components;

import static org.junit.Assert.*;

import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

import simulation.SimulationSpec;

/**
 * Totals and normalisation of the matrix.
 */
public class ImageMatrixTest
{
    @BeforeClass
    public static void loadLang()
    {
        ressources.Lang.loadFrench();
    }

    /** Delta 4 and power 2 give the levels 255*(k/4)^2 of the totals' steps. */
    @Test
    public void normalizeCutsTotalsIntoPoweredSteps()
    {
        SimulationSpec spec = new SimulationSpec();
        spec.setSizeX( 10 );
        spec.setSizeY( 10 );
        ImageMatrix m = spec.getMatrix();
        m.initMatrix();
        for ( int i = 0; i < 10; i++ )
            for ( int j = 0; j < 10; j++ )
                m.addObjectsIntensityMONO( i, j, i * 10 + j );
        m.setBackNoiseIntensityMONO( 5 );
        m.setPoissonNoiseIntensityMONO( 3, 3, 7 );
        // At (3,3) the object value is 3*10+3 = 33; adding 5 of background and 7 of noise gives
        // 45.
        assertEquals( 33 + 5 + 7, m.getTotalIntensityMONO( 3, 3 ), 1e-12 );

        spec.setDeltaNormalizationMono( 4 );
        spec.setNormPuiss( 2 );
        m.normalize();
        assertTrue( m.isNormalized() );
        TreeSet<Integer> levels = new TreeSet<Integer>();
        for ( int i = 0; i < 10; i++ )
            for ( int j = 0; j < 10; j++ )
                levels.add( m.getNormalizedIntensityMONO( i, j ) );
        // (k/4)^2 * 255 for k = 0..4
        assertEquals( "[0, 16, 64, 143, 255]", levels.toString() );
        assertEquals( 0, m.getNormalizedIntensityMONO( 0, 0 ) );
        // Cell (5,0) totals 50 + 5 = 55 and lands on level 64, which is step k = 2: 255*(2/4)^2 =
        // 63.75, rounded to 64.
        assertEquals( 64, m.getNormalizedIntensityMONO( 5, 0 ) );
        assertEquals( 255, m.getNormalizedIntensityMONO( 9, 9 ) );
    }

    /** A reset, flat matrix is black. */
    @Test
    public void flatImageIsBlack()
    {
        SimulationSpec spec = new SimulationSpec();
        ImageMatrix m = spec.getMatrix();
        m.addObjectsIntensityMONO( 1, 1, 50 );
        m.normalize();
        // After the reset only the background of 12 is set, so all totals are equal and the flat
        // matrix normalises to 0.
        m.initMatrix();
        assertFalse( m.isNormalized() );
        m.setBackNoiseIntensityMONO( 12 );
        m.normalize();
        assertEquals( 0, m.getNormalizedIntensityMONO( 1, 1 ) );
    }
}
