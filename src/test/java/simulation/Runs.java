/*
 * Blocks a test until a generation run has started and then stopped. It adds a state listener to
 * the spec before calling start, and removes it once the wait ends.
 */
package simulation;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Generation runs on its own thread: waits until the run that start begins has ended.
 */
public class Runs
{
    public static void waitForRun( SimulationSpec spec, Runnable start ) throws InterruptedException
    {
        final CountDownLatch done = new CountDownLatch( 1 );
        _SimulationSpecListener l = new _SimulationSpecListener()
        {
            private boolean started = false;
            public void onSimulationStateChanged( boolean state )
            {
                // A false state counts only after a true one, so a stopped state reported before
                // the run begins does not end the wait.
                if ( state ) started = true;
                else if ( started ) done.countDown();
            }
            public void onComponentsListChanged() {}
            public void onGeneratedComponentsNumberChanged( int n ) {}
        };
        spec.addListener( l );
        start.run();
        assertTrue( "run timed out", done.await( 60, TimeUnit.SECONDS ) );
        spec.removeListener( l );
    }
}
