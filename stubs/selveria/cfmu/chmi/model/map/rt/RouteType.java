package selveria.cfmu.chmi.model.map.rt;

/**
 * Stand-in for the air-traffic host's route kinds of the host map model: only the members the map plug-in calls.
 */
public enum RouteType {
    Route, IapRoute, OtsRoute, SidRoute, StarRoute
}
