package selveria.cfmu.chmi.controller;

/**
 * Stand-in for the air-traffic host's DataReleaseContext: only the members the map plug-in calls.
 */
public enum DataReleaseContext {
    DR
}
