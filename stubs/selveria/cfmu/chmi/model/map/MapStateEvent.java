package selveria.cfmu.chmi.model.map;

/**
 * Stand-in for the air-traffic host's MapStateEvent: only the members the map plug-in calls.
 */
public class MapStateEvent {
    private final int id;
    private final Object object;

    /** aId tells what happened on the map (e.g. started, stopped). */
    public MapStateEvent(int aId) {
        this(aId, null);
    }

    /** aId tells what happened on the map (e.g. an object plotted or removed); aObject is the object concerned. */
    public MapStateEvent(int aId, Object aObject) {
        id = aId;
        object = aObject;
    }

    public int getId() {
        return id;
    }

    public Object getObject() {
        return object;
    }
}
