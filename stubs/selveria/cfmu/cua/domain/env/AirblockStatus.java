package selveria.cfmu.cua.domain.env;

/**
 * Stand-in for the air-traffic host's AirblockStatus: only the members the map plug-in calls.
 */
public enum AirblockStatus {
    VALIDATED, NOT_VALIDATED
}
