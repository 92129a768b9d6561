package selveria.cfmu.chmi.model;

/**
 * Stand-in for the air-traffic host's ControllerState: only the members the map plug-in calls.
 */
public enum ControllerState {
    STOPPED, STARTING, RUNNING
}
