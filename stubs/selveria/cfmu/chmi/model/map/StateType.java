package selveria.cfmu.chmi.model.map;

/**
 * Stand-in for the air-traffic host's StateType: only the members the map plug-in calls.
 */
public enum StateType {
    UNKNOWN, LOAD, DELAY, AVAILABILITY, ALOCATION, AVAILABILITY_ALOCATION
}
