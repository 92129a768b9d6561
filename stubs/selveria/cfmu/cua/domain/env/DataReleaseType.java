package selveria.cfmu.cua.domain.env;

/**
 * Stand-in for the air-traffic host's DataReleaseType: only the members the map plug-in calls.
 */
public enum DataReleaseType {
    OPERATIONAL, TEST, SIMULATION
}
