package selveria.cfmu.airspace.iem;

/**
 * Stand-in for the air-traffic host's RouteType: only the members the map plug-in calls.
 */
public enum RouteType {
    AR, IAP, OTS, PTS, SID, SST, STAR
}
