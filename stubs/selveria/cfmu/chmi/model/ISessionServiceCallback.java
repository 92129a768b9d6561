package selveria.cfmu.chmi.model;

/**
 * Stand-in for the air-traffic host's ISessionServiceCallback: only the members the map plug-in calls.
 */
public interface ISessionServiceCallback {

    void requestCallback(SessionServiceStatus aStatus);
}
