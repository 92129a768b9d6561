package selveria.cfmu.chmi.model.map;

/**
 * Stand-in for the air-traffic host's MapStateListener: only the members the map plug-in calls.
 */
public interface MapStateListener {

    void stateChanged(MapStateEvent aEvent);
}
