package selveria.cfmu.cua.domain.env;

/**
 * Stand-in for the air-traffic host's AerodromeType: only the members the map plug-in calls.
 */
public enum AerodromeType {
    AD, AH, HP, LS, OT
}
