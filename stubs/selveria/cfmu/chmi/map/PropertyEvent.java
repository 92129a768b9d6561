package selveria.cfmu.chmi.map;

import java.util.EventObject;

/**
 * Stand-in for the air-traffic host's PropertyEvent: only the members the map plug-in calls.
 */
public class PropertyEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient Object newObject;
    private final String propertyName;
    private final PropertyEvent sourceEvent;
    private boolean adjusting;

    /** A change of property aPropertyName of aSource to aNewObject, caused by aSourceEvent (may be null). */
    public PropertyEvent(Object aSource, Object aNewObject, String aPropertyName, PropertyEvent aSourceEvent) {
        super(aSource);
        newObject = aNewObject;
        propertyName = aPropertyName;
        sourceEvent = aSourceEvent;
    }

    public Object getNewObject() {
        return newObject;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public PropertyEvent getSourceEvent() {
        return sourceEvent;
    }

    /** Whether more changes of the same series follow. */
    public boolean isAdjusting() {
        return adjusting;
    }

    public void setAdjusting(boolean aAdjusting) {
        adjusting = aAdjusting;
    }
}
