package selveria.cfmu.cua.domain.env;

/**
 * Stand-in for the air-traffic host's MapLocationType: only the members the map plug-in calls.
 */
public enum MapLocationType {
    ARRIVAL, CROSSING, DEPARTING, DEPARTING_ARRIVAL, EXITING
}
