package selveria.cfmu.chmi.model;

/**
 * Stand-in for the air-traffic host's ISessionServiceTask: only the members the map plug-in calls.
 */
public interface ISessionServiceTask {

    SessionServiceStatus perform();
}
