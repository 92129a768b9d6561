package selveria.cfmu.airspace.iem;

/**
 * Stand-in for the air-traffic host's FlightPlanProcessing: only the members the map plug-in calls.
 */
public enum FlightPlanProcessing {
    AF, D, F, HS, PT, SC, T
}
