package selveria.cfmu.chmi.model;

/**
 * Stand-in for the air-traffic host's ProcedureStatus: only the members the map plug-in calls.
 */
public enum ProcedureStatus {
    SUCCESS, FAILURE
}
