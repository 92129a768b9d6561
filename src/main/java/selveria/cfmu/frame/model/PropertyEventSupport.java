package selveria.cfmu.frame.model;

import selveria.cfmu.chmi.map.PropertyEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Support for sending PropertyEvents to listeners. The listeners list is lazily
 * created. Synchronization is performed on this instance.
 * <p>
 * This implementation <b>indirectly</b> makes trees of IPropertyListeners
 * having the same structure as PropertyEvent.
 * 
 */
public class PropertyEventSupport implements java.io.Serializable {

    private static final long serialVersionUID = -5478204512306700197L;
    private static Logger fLog = Logger.getLogger(PropertyEventSupport.class);
    
    /**
     * Transient: plain listeners are dropped on serialization, while named listener subtrees are
     * kept.
     */
    private transient ArrayList listeners;

    /**
     * Maps a property name to a child support whose plain listeners receive only events with that
     * name.
     */
    private HashMap namedPropertyListeners; // indirect references

    /**
     * Adds the PropertyListener to the end of the list.
     * 
     * @param listener
     *            listener to add
     */
    public synchronized void addPropertyListener(IPropertyListener listener) {
        if (listeners == null) {
            listeners = new ArrayList(1);
        }
        listeners.add(listener);
    }

    /**
     * Removes the PropertyListener from the list. By default, ignores the call
     * and does nothing if the listener wasn't registered.
     * 
     * @param listener
     *            listener to remove
     */
    public synchronized void removePropertyListener(IPropertyListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Adds the PropertyListener to the list associated with aPropertyName.
     * 
     * @param aPropertyName
     *            the name of the property to listen on. If <code>null</code>,
     *            the default propertyListeners will be involved (like in
     *            <code>addPropertyListener</code>).
     * @see #addPropertyListener(IPropertyListener)
     */
    public synchronized void addPropertyListener(String aPropertyName, IPropertyListener aPropertyListener) {
        if (aPropertyName == null) {
            // A null name goes to the plain listeners, which receive every event fired at this
            // level.
            addPropertyListener(aPropertyListener);
            return;
        }
        if (namedPropertyListeners == null) {
            namedPropertyListeners = new HashMap(1);
        }
        PropertyEventSupport pcs = (PropertyEventSupport) namedPropertyListeners.get(aPropertyName);
        if (pcs == null) {
            // Child supports are created on demand and never removed, even when their last
            // listener goes away.
            pcs = new PropertyEventSupport();
            namedPropertyListeners.put(aPropertyName, pcs);
        }
        pcs.addPropertyListener(aPropertyListener);
    }

    /**
     * Removes the PropertyListener from the list associated with
     * aPropertyName. By default, ignores the call and does nothing if the
     * listener wasn't registered.
     * 
     * @param aPropertyName
     *            the name of the property to listen on. If <code>null</code>,
     *            the default propertyListeners will be involved (like in
     *            <code>removePropertyListener</code>).
     * @see #removePropertyListener(IPropertyListener)
     */
    public synchronized void removePropertyListener(String aPropertyName, IPropertyListener aPropertyListener) {
        if (aPropertyName == null) {
            removePropertyListener(aPropertyListener);
            return;
        }
        if (namedPropertyListeners == null) {
            return;
        }
        PropertyEventSupport pcs = (PropertyEventSupport) namedPropertyListeners.get(aPropertyName);
        if (pcs == null) {
            return;
        }
        // The child stays in the map after its last listener is removed; hasListeners then reports
        // false for it.
        pcs.removePropertyListener(aPropertyListener);
    }

    /**
     * Sends a new PropertyEvent built from the given parameters to all the
     * listeners currently listening on aPropertyName. It also propagates to all
     * sub namedPropertyListeners chain.
     * 
     * @param aSource the source of the event
     * @param aNewObject the property value
     * @param aPropertyName the property name
     */
    public void firePropertyChange(Object aSource, Object aNewObject, String aPropertyName) {
        firePropertyChange(aSource, aNewObject, aPropertyName, null);
    }

    /**
     * Sends a new PropertyEvent built from the given parameters to all the
     * listeners currently listening on aPropertyName.
     * <p>
     * It also propagates to all sub namedPropertyListeners chain.
     * 
     * @param aSourceEvent the event that caused this one (may be <code>null</code>)
     */
    public void firePropertyChange(Object aSource, Object aNewObject, String aPropertyName, PropertyEvent aSourceEvent) {
        // Skips building the event when neither plain listeners nor listeners for this name exist.
        if (!hasListeners(aPropertyName)) {
            return; // quick way out to avoid useless dispatching
        }
        PropertyEvent evt= new PropertyEvent(aSource, aNewObject, aPropertyName, aSourceEvent);
        perform_firePropertyChange(evt);
    }

    /**
     * Fires an array of PropertyEvent to all listeners.
     * <ul>
     * <li>The events may carry different names, even when they are all received at
     * the listeners of this level, but not at those of the subordinated levels.</li>
     * <li>All events but the last have their property <code>fIsAdjusting</code> set to <code>true</code>
     * (thus indicating that there is more to come)</li>
     * </ul>
     * @param aEventSFCT the events (must be propagated in that order)
     */
    public void firePropertyChanges(PropertyEvent[] aEventSFCT) {
        if (aEventSFCT == null || aEventSFCT.length == 0) {
            return;
        }
        Object[] targets = new Object[0];
        // Index k holds the child for event k, so each event only reaches the named listeners of
        // its own property name.
        PropertyEventSupport[] targetChildren = new PropertyEventSupport[aEventSFCT.length]; // may turn out to be <CODE>null</CODE>
        // Listeners and children are captured under the lock, then notified outside it, so
        // listener callbacks cannot deadlock with add or remove on this support.
        synchronized (this) {
            ArrayList listeners = new ArrayList();
            if (this.listeners != null) {
                listeners.addAll(this.listeners);
            }
            if (listeners.size() > 0) {
                targets = listeners.toArray();
            }
            if (namedPropertyListeners != null) {
                for (int k = 0; k < aEventSFCT.length; k++) {
                    if (aEventSFCT[k].getPropertyName() != null) {
                        targetChildren[k] = (PropertyEventSupport) namedPropertyListeners.get(aEventSFCT[k]
                                .getPropertyName());
                    }
                }
            }
        }
        // Every event except the last is marked adjusting before dispatch; the last keeps its own
        // flag. With three events, events 0 and 1 are adjusting and event 2 is not.
        for (int i = 0; i < aEventSFCT.length - 1; i++) {
            aEventSFCT[i].setAdjusting(true);
            perform_dispatchEvent(targets, targetChildren[i], aEventSFCT[i]);
        }
        perform_dispatchEvent(targets, targetChildren[aEventSFCT.length - 1], aEventSFCT[aEventSFCT.length - 1]);
    }

    /**
     * Fires the PropertyEvent to all listeners listening either to all
     * events or to this specific event.
     * <p>
     * Useful to send an event from a listener/listener to another
     * listener. The is no test on event equality.
     */
    public void firePropertyChange(PropertyEvent evt) {
        if (!hasListeners(evt.getPropertyName())) {
            return; // quick way out to avoid useless dispatching
        }
        perform_firePropertyChange(evt);
    }

    /**
     * Predicate that gives true if this has listeners to listen on aPropertyName.
     * 
     * @param aPropertyName
     *            the name of the property to listen on.
     */
    private synchronized boolean hasListeners(String aPropertyName) {
        boolean has = ((listeners != null) && !listeners.isEmpty());
        // Named listeners are checked only when there are no plain listeners; a null name finds no
        // child since names are never stored under null.
        if (!has && namedPropertyListeners != null) {
            PropertyEventSupport pcs = (PropertyEventSupport) namedPropertyListeners.get(aPropertyName);
            // Passing null asks whether the child has plain listeners only; its own named children
            // are not consulted.
            has = (pcs != null) && pcs.hasListeners(null);
        }
        return has;
    }

    /**
     * Sends evt to the listeners of this level and propagates it to the
     * named listeners of its property name.
     */
    private void perform_firePropertyChange(PropertyEvent evt) {
        String propertyName = evt.getPropertyName();
        Object[] targets = new Object[0];
        PropertyEventSupport child = null;
        synchronized (this) {
            ArrayList listeners = new ArrayList();
            if (this.listeners != null) {
                listeners.addAll(this.listeners);
            }
            if (listeners.size() > 0) {
                targets = listeners.toArray();
            }
            // A null property name never reaches named listeners, only the plain ones of this
            // level.
            if (namedPropertyListeners != null && propertyName != null) {
                child = (PropertyEventSupport) namedPropertyListeners.get(propertyName);
            }
        }
        perform_dispatchEvent(targets, child, evt);
    }

    /**
     * a static utility-method to dispatch the event to the listeners and to
     * recurse to Named Property event support.
     *
     */
    private static void perform_dispatchEvent(Object[] listeners, PropertyEventSupport child, PropertyEvent event) {
        // Plain listeners are notified before the named child, so they always see the event first.
        for (int i = 0; i < listeners.length; i++) {
            IPropertyListener target = (IPropertyListener)listeners[i];
            try {
                target.propertyChanged(event);
            } catch (Throwable t) {
                // A failing listener is logged and skipped so the remaining listeners and the
                // named child still get the event.
                Logger.getLogger("CS003File").error("CS003: illegal catch: EXCEPTION: ", t); // NOI18N
                fLog.error("", t); // NOI18N
            }
        }
        if (child != null) {
            // Recursing through firePropertyChange lets the child dispatch to its own plain
            // listeners and then to its own named child for the same name.
            child.firePropertyChange(event);
        }
    }
}
