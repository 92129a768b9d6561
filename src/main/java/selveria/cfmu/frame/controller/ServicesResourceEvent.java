/*
 * Event whose source is an IServicesResource and whose int type is RESOURCES_CLOSING or
 * RESOURCES_CLOSED, as ServicesResourceSupport fires it to IServicesResourceListener instances.
 */
package selveria.cfmu.frame.controller;

import java.util.EventObject;

/**
 * ServicesResourceEvent
 */
public class ServicesResourceEvent
        extends EventObject
{
    /** For serialization purposes */
    private static final long serialVersionUID = -2790180088656648755L;

    /** Resources closing */
    public static final int RESOURCES_CLOSING = 0;
    /** Resources closed */
    public static final int RESOURCES_CLOSED = 1;

    private int fType;

    public ServicesResourceEvent(IServicesResource aServicesResource, int aType)
    {
        super(aServicesResource);
        fType = aType;
    }
    public int getType()   { return fType; }
    /**
     * Package-private so ServicesResourceSupport can reuse one cached event; listeners that keep
     * the event will see its type change on the next fire.
     */
    void setType(int aType)   { fType = aType; }
}
