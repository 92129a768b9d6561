package selveria.cfmu.chmi.model;

/**
 * Stand-in for the air-traffic host's IIdentified: only the members the map plug-in calls.
 */
public interface IIdentified {

    String getBusinessId();
}
