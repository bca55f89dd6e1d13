/*
 * Receives SimulationSpec's notifications about simulation state, component-list changes and
 * generated component counts.
 */
package simulation;

public interface _SimulationSpecListener
{
    public void onSimulationStateChanged( boolean blNewState );
    public void onComponentsListChanged();
    public void onGeneratedComponentsNumberChanged( int iNewNumber );
}
