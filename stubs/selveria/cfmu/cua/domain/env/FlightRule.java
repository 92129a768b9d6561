package selveria.cfmu.cua.domain.env;

/**
 * Stand-in for the air-traffic host's FlightRule: only the members the map plug-in calls.
 */
public enum FlightRule {
    IFR, VFR, IFR_VFR, VFR_IFR
}
