package selveria.cfmu.chmi.model.atfcm;

/**
 * Stand-in for the air-traffic host's AtfcmServerDestination: only the members the map plug-in calls.
 */
public enum AtfcmServerDestination {
    TACT, PREDICT, ARCHIVE
}
