/*
 * Receives each simulator state change together with its current time step.
 */
package selveria.cfmu.map.view.simulator;

public interface MapTimeSimulatorStateListener
{
    void stateChanged(int state, int timeStep);
}
