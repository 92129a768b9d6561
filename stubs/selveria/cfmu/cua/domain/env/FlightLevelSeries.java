package selveria.cfmu.cua.domain.env;

/**
 * Stand-in for the air-traffic host's FlightLevelSeries: only the members the map plug-in calls.
 */
public enum FlightLevelSeries {
    BLANK, E, N, O
}
