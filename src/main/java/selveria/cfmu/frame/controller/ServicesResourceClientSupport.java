package selveria.cfmu.frame.controller;

import java.util.Vector;

/**
 * This <code>ServicesResourceClientSupport</code> is helper for the developers of the <code>IServicesResourceClient</code>. This
 * class can be used intenally in the implementation.
 */
public class ServicesResourceClientSupport
{
    private ServicesResourceClientEvent fCachedServicesResourceClientEvent;

    private IServicesResourceClient fServicesResourceClient;

    /** Constructor, <code>IServicesResourceClient</code> attached with this listener shall not be null */
    public ServicesResourceClientSupport(IServicesResourceClient aServicesResourceClient)
    {
        // A null client is not checked here; it fails only when the first event is built, in the
        // EventObject constructor.
        fServicesResourceClient = aServicesResourceClient;
    }

    // Listener list with an initial capacity of two elements
    private Vector fServicesResourceClientListeners= new Vector(2);

    public void addServicesResourceClientListener(IServicesResourceClientListener aServicesResourceClientListener)
    {
        // Duplicates are kept, so a listener added twice receives each event twice.
        fServicesResourceClientListeners.add(aServicesResourceClientListener);
    }

    public void removeServicesResourceClientListener(IServicesResourceClientListener aServicesResourceClientListener)
    {
        fServicesResourceClientListeners.remove(aServicesResourceClientListener);
    }

    public void removeAllServicesResourceClientListener()
    {
        fServicesResourceClientListeners.clear();
    }

    public boolean hasListeners()
    {
        return !fServicesResourceClientListeners.isEmpty();
    }

    public void fireEvent(int aType)
    {
        if (!fServicesResourceClientListeners.isEmpty())
        {
            if (fCachedServicesResourceClientEvent == null)
            {
                // The single cached event is created on the first fire and reused afterwards.
                fCachedServicesResourceClientEvent = new ServicesResourceClientEvent(fServicesResourceClient, aType);
            }
            else
            {
                // Because the event is reused, a listener that keeps it sees its type change on
                // the next fire, for example CLIENT_DISPOSING becoming CLIENT_DISPOSED.
                fCachedServicesResourceClientEvent.setType(aType);
            }
            fireEvent(fCachedServicesResourceClientEvent);
        }
    }

    public void fireEvent(ServicesResourceClientEvent aEvent)
    {
        if (!fServicesResourceClientListeners.isEmpty())
        {
            /*
             * Fire on a copy of the listener list, so that listeners may be added or removed while the event is fired.
             */
            IServicesResourceClientListener[] listeners = new IServicesResourceClientListener[fServicesResourceClientListeners.size()];
            // toArray fills the presized array, so the loop works on a snapshot taken now.
            fServicesResourceClientListeners.toArray(listeners);
            for (int i = 0; i < listeners.length; i++)
            {
                // A listener removed while this loop runs can still receive the current event,
                // because it is in the snapshot.
                listeners[i].handleServicesResourceClientEvent(aEvent);
            }
        }
    }
}
