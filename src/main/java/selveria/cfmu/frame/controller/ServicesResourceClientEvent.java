package selveria.cfmu.frame.controller;

import java.util.EventObject;

/**
 * ServicesResourceClientEvent
 */
public class ServicesResourceClientEvent
        extends EventObject
{
    /** For serialization purposes */
    private static final long serialVersionUID = -7699812763534750204L;

    /** Client disposing */
    public static final int CLIENT_DISPOSING = 0;
    /** Client disposed */
    public static final int CLIENT_DISPOSED = 1;

    /**
     * Mutable through setType so one event object can be reused by ServicesResourceClientSupport
     * for every fire.
     */
    private int fType;

    /**
     * Constructor of <code>ServicesResourceClientEvent</code>
     * @param aServicesResourceClient  <code>IServicesResourceClient</code>
     * @param aType   Int representation to type of event <code>CLIENT_DISPOSING</code> | <code>CLIENT_DISPOSED</code>
     */
    public ServicesResourceClientEvent(IServicesResourceClient aServicesResourceClient, int aType)
    {
        // EventObject rejects a null source with IllegalArgumentException, so the client must not
        // be null.
        super(aServicesResourceClient);
        fType = aType;
    }

    /** @return The type */
    public int getType()   { return fType; }
    /** Sets The type */
    void setType(int aType)   { fType = aType; }
}
