package selveria.cfmu.cua.domain.env;

/**
 * Stand-in for the air-traffic host's OtsDirection: only the members the map plug-in calls.
 */
public enum OtsDirection {
    EASTBOUND, WESTBOUND
}
