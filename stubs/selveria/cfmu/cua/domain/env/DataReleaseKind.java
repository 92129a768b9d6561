package selveria.cfmu.cua.domain.env;

/**
 * Stand-in for the air-traffic host's DataReleaseKind: only the members the map plug-in calls.
 */
public enum DataReleaseKind {
    MAJOR, MINOR
}
