package selveria.cfmu.cua.domain.env;

/**
 * Stand-in for the air-traffic host's ReferenceLocationCategory: only the members the map plug-in calls.
 */
public enum ReferenceLocationCategory {
    A, D, G
}
