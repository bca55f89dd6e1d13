/*
 * Drives the two noise jobs on a fresh spec. The first is the background noise frame's update
 * button, which runs as a background simulation and is awaited through Runs. The second is the
 * Generator call that draws Gaussian noise per pixel. The expected background value is recomputed
 * from the same Planck formula and from the spec's filter, observation time, telescope diameter
 * and pixel field, so the check follows those defaults.
 */
package kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;

import org.junit.BeforeClass;
import org.junit.Test;

import ressources.Lang;

import simulation.Runs;
import simulation.SimulationSpec;

import ui.Find;
import ui.simulation.frames.BackNoiseFrame;

/**
 * The two noise jobs run on the default formulas of a new simulation.
 */
public class NoiseJobsTest
{
    @BeforeClass
    public static void loadTexts()
    {
        // The frame's button is found by its French text, so the French texts must be loaded
        // before any frame is built.
        Lang.loadFrench();
    }

    /** Bruit de fond, Mettre à jour: the default formula's value in e-/px, then 0 with the box off. */
    @Test
    public void backNoiseUpdateStoresTheFormulaValueThenZero() throws Exception
    {
        SimulationSpec spec = new SimulationSpec();
        spec.setSizeX( 10 );
        spec.setSizeY( 10 );
        final BackNoiseFrame frame = new BackNoiseFrame( null, spec );
        // This is wrapped in a Runnable so that Runs can register its listener before the click
        // starts the run.
        Runnable update = new Runnable() { public void run() { Find.button( frame, "Mettre \u00e0 jour" ).doClick(); } };

        Runs.waitForRun( spec, update );
        // the default formula: 1e26 * ( 5.61e-8 * planck(x, 266) + 1.133e-8 * (266/5770)^4 * planck(x, 5770) )
        double lambda = spec.getFilterMono().lambdaCenterInMeter();
        double jy = 1e26 * ( 5.61e-8 * Maths.planck( lambda, 266 ) + 1.133e-8 * Math.pow( 266.0 / 5770, 4 ) * Maths.planck( lambda, 5770 ) );
        double elec = Maths.fromJyPerSteradToElecPerPixel( jy, spec.getFilterMono(), spec.getObservationTime(),
                                                           spec.getTelescDiameter(), spec.getPixelField() );
        // This guards against a trivially small result, since the equality below alone would also
        // pass with both sides near zero.
        assertTrue( "e-/px: " + elec, elec > 1 );
        assertEquals( elec, spec.getMatrix().getBackNoiseIntensityMONO(), elec * 1e-9 );

        Find.first( frame, JCheckBox.class ).setSelected( false );
        Runs.waitForRun( spec, update );
        assertEquals( 0.0, spec.getMatrix().getBackNoiseIntensityMONO(), 0.0 );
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
        // A constant noise field would give one distinct value, so more than one shows that each
        // pixel gets its own draw.
        assertTrue( "distinct values: " + values.size(), values.size() > 1 );

        spec.setAddGaussianNoise( false );
        Generator.addNoiseNormalizeAndCreateImages( spec );
        for ( int i = 0; i < 20; i++ )
            for ( int j = 0; j < 20; j++ )
                assertEquals( 0.0, spec.getMatrix().getPoissonNoiseIntensityMONO( i, j ), 0.0 );
    }
}
