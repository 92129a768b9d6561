package selveria.cfmu.cua.domain.env;

/**
 * Stand-in for the air-traffic host's RestrictionType: only the members the map plug-in calls.
 */
public enum RestrictionType {
    A, C, F, M
}
