package selveria.cfmu.chmi.model.map;

import java.util.EventObject;

/**
 * Stand-in for the air-traffic host's MapStateEvent: only the members the map plug-in calls.
 */
public class MapStateEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final int id;

    /** aId tells what happened on the map (e.g. an object plotted or removed); aSource is the object concerned. */
    public MapStateEvent(int aId, Object aSource) {
        super(aSource);
        id = aId;
    }

    public int getId() {
        return id;
    }
}
