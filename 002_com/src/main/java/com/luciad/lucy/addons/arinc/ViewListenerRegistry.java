/*
 * Keeps, for each view, an ordered list of listeners that receive style properties. ArincLayerItem
 * and similar listeners register per view. A notify call for a view passes the properties to each
 * of that view's listeners in the order they were registered.
 */
package com.luciad.lucy.addons.arinc;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class ViewListenerRegistry {
    private Hashtable listenersByView;

    ViewListenerRegistry() {
        listenersByView = new Hashtable();
    }

    /**
     * Notify all listeners associated with the given view.
     */
    public void notifyListeners(a_2 properties, N view) {
        // A view with no registered listeners is ignored without error.
        List listeners = (List)listenersByView.get(view);
        if (listeners != null) {
            for (com.luciad.internal.lucy.addons.a.a adapter : (List<com.luciad.internal.lucy.addons.a.a>)listeners) {
                adapter.a(properties);
            }
        }
    }

    /**
     * Add a listener associated with the given view.
     */
    public void addListener(com.luciad.internal.lucy.addons.a.a listener, N view) {
        List listeners = (List)listenersByView.get(view);
        // The list is created on the first registration for a view. Adding a listener that is
        // already in the list (by equals) has no effect, so each listener is notified at most once
        // per call.
        if (listeners == null) {
            listeners = new ArrayList<com.luciad.internal.lucy.addons.a.a>();
            listeners.add(listener);
            listenersByView.put(view, listeners);
        } else {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Remove all listeners associated with the given view.
     */
    public void removeListeners(N view) {
        // Drops the whole list for the view, so later notify calls for it do nothing until a
        // listener is added again.
        listenersByView.remove(view);
    }
}
