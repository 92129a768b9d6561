package selveria.cfmu.chmi.model;

/**
 * Stand-in for the air-traffic host's IUnique: only the members the map plug-in calls.
 */
public interface IUnique {

    IUniqueIdentifier getSystemId();
}
