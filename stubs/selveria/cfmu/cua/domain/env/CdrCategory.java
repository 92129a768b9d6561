package selveria.cfmu.cua.domain.env;

/**
 * Stand-in for the air-traffic host's CdrCategory: only the members the map plug-in calls.
 */
public enum CdrCategory {
    ZERO, ONE, TWO, THREE, NOT_AVAILABLE, UNDEFINED
}
