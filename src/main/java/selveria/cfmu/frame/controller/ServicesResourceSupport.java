package selveria.cfmu.frame.controller;

import java.util.Vector;

/**
 * This <code>ServicesResourceSupport</code> is helper for the developers of the <code>IServicesResource</code>. This
 * class can be used intenally in the implementation.
 */
public class ServicesResourceSupport
{
    private ServicesResourceEvent fCachedServicesResourceEvent;

    private IServicesResource fServicesResource;

    /** Constructor, the parameter aServicesResource shall not be null */
    public ServicesResourceSupport(IServicesResource aServicesResource)
    {
        fServicesResource = aServicesResource;
    }

    // Listener list with an initial capacity of two elements
    private Vector<IServicesResourceListener> fServicesResourceListeners= new Vector<IServicesResourceListener>(2);

    public void addServicesResourceListener(IServicesResourceListener aServicesResourceListener)
    {
        // Duplicates are kept, so a listener added twice is called twice per event.
        fServicesResourceListeners.add(aServicesResourceListener);
    }

    public void removeServicesResourceListener(IServicesResourceListener aServicesResourceListener)
    {
        fServicesResourceListeners.remove(aServicesResourceListener);
    }

    public void removeAllServicesResourceListener()
    {
        fServicesResourceListeners.clear();
    }

    public boolean hasListeners()
    {
        return !fServicesResourceListeners.isEmpty();
    }

    public void fireEvent(int aType)
    {
        if (!fServicesResourceListeners.isEmpty())
        {
            if (fCachedServicesResourceEvent == null)
            {
                // The cached event is created lazily and then reused for every fire.
                fCachedServicesResourceEvent = new ServicesResourceEvent(fServicesResource, aType);
            }
            else
            {
                // Reuse means a listener holding on to an earlier event sees its type change, for
                // example RESOURCES_CLOSING becoming RESOURCES_CLOSED.
                fCachedServicesResourceEvent.setType(aType);
            }
            fireEvent(fCachedServicesResourceEvent);
        }
    }

    public void fireEvent(ServicesResourceEvent aEvent)
    {
        if (!fServicesResourceListeners.isEmpty())
        {
            /*
             * Fire on a copy of the listener list, so that listeners may be added or removed while the event is fired.
             */
            IServicesResourceListener[] listeners = new IServicesResourceListener[fServicesResourceListeners.size()];
            // The listeners are copied first, so a listener may add or remove listeners from the
            // list without breaking this iteration.
            fServicesResourceListeners.toArray(listeners);
            for (int i = 0; i < listeners.length; i++)
            {
                // An exception from a listener stops the loop, and the remaining listeners do not
                // get the event.
                listeners[i].handleServicesResourceEvent(aEvent);
            }
        }
    }
}
