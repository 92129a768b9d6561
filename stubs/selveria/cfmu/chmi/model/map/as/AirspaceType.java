package selveria.cfmu.chmi.model.map.as;

/**
 * Stand-in for the air-traffic host's airspace kinds of the host map model: only the members the map plug-in calls.
 */
public enum AirspaceType {
    Airspace, Aua, Cluster, ComposedAirspace, ElementaryAirspace
}
