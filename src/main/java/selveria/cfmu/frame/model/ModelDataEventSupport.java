package selveria.cfmu.frame.model;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Support for sending <code>ModelDataEvent</code>s to a list of listeners.
 * The listener list is lazily created. Changes to the list are synchronized
 * on a dedicated lock.
 * <p>Thread safety:
 * The listener list is copied on every change, so a firing in progress keeps
 * notifying the list as it was when the firing started.
 * 
 */
public class ModelDataEventSupport {
	
    private static final Logger LOG = Logger.getLogger(ModelDataEventSupport.class.getName());

    /* fListeners is always a complete listeners array that will be not modified (use copy on write). */
    private List fListeners;
    /**
     * Dedicated lock object, so adding and removing never contend with locks on the model or on
     * this support.
     */
    private Object fListenersLock = new Object();

    /**
     * Creates an empty event support.
     * @param sourceView ignored
     */
    public ModelDataEventSupport(Object sourceView) {
    }

    /**
     * Adds the listener to the end of the list.
     *
     * @param modelDataListener listener to add
     */
    public void addModelDataListener(IModelDataListener modelDataListener) {
        synchronized (fListenersLock) {
            List newList = null;
            if (fListeners == null) {
                // Each change builds a fresh list and swaps it in; a list once published is never
                // modified, which makes the unlocked reads in fireDataEvent safe to iterate.
                newList = new ArrayList(1);
            } else {
                newList = new ArrayList(fListeners);
            }
            newList.add(modelDataListener);
            // Duplicates are allowed: adding the same listener twice makes it receive each event
            // twice.
            fListeners = newList;
        }
    }

    /**
     * Removes the listener from the list. If the listener wasn't registered,
     * it does not throw an exception and just ignores the call.
     *
     * @param modelDataListener listener to remove
     */
    public void removeModelDataListener(IModelDataListener modelDataListener) {
        // Read outside the lock; a concurrent first add may be missed, which then just leaves that
        // listener registered.
        if (fListeners == null) {
            return;
        }
        synchronized (fListenersLock) {
            List newList = new ArrayList(fListeners);
            // Removes only the first occurrence of a listener added more than once.
            newList.remove(modelDataListener);
            fListeners = newList;
        }
    }

    /**
     * Fires the event to all listeners.
     *
     * @param model the model to fire (may be <code>null</code>)
     * @param aType the event type
     * @param aSourceEvent the source event.
     */
    final public void fireDataEvent(IDataModel model, int aType, EventObject aSourceEvent) {
        // fListeners is only set by addModelDataListener; it stays null until the first listener
        // is added, so firing before that just returns.
        if (fListeners == null || fListeners.isEmpty()) {
            return;
        }
        fireDataEvent(new ModelDataEvent(model, aType, aSourceEvent));
    }

    /**
     * Fires the event to all listeners.
     *
     * @param aModel the model to fire (may be <code>null</code>)
     * @param aType the event type
     * @param aTopic the event no sourceEvent but own objects instead.
     * @param aTopicName the name of the event.
     */
    final public void fireDataEvent(IDataModel aModel, int aType, Object aTopic, String aTopicName) {
        if (fListeners == null || fListeners.isEmpty()) {
            return;
        }
        fireDataEvent(new ModelDataEvent(aModel, aType, aTopic, aTopicName));
    }

    /**
     * Fires a specific event.
     *
     * @param event the event to fire
     */
    final public void fireDataEvent(ModelDataEvent event) {
        // Takes one snapshot reference; listeners added or removed during this loop affect the
        // next firing only.
        List frozenList = fListeners; // accessing this complete list will work even when the listeners are reset during the firing process
        if (frozenList == null) {
            return;
        }
        for (Iterator it = frozenList.iterator(); it.hasNext();) {
            IModelDataListener modelDataListener = (IModelDataListener) it.next();
            try {
                modelDataListener.modelDataChange(event);
            } catch (Throwable t) {
                // A failing listener is logged and skipped so the remaining listeners still get
                // the event.
                Logger.getLogger("CS003File").error("CS003: illegal catch: EXCEPTION: ", t); // NOI18N
                LOG.error("", t); // NOI18N
            }
        }
    }
}
