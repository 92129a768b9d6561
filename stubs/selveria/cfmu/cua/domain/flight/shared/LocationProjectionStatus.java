package selveria.cfmu.cua.domain.flight.shared;

/**
 * Stand-in for the air-traffic host's LocationProjectionStatus: only the members the map plug-in calls.
 */
public enum LocationProjectionStatus {
    PROJECTED, NOT_PROJECTED, FAILED_PROJECTION
}
