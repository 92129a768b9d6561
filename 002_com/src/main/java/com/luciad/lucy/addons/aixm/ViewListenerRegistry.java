/*
 * Keeps a list of listeners for each GXY view and passes a sender properties object to every
 * listener of one view. Listeners must be registered with addListener before notifyListeners can
 * reach them, and removeListeners drops a view's whole list at once.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * This helper class holds a list of listeners for each view. It allows
 * notification of all listeners of a single view.
 */
class ViewListenerRegistry {

  private Hashtable listenersByView;

  public ViewListenerRegistry() {
    listenersByView = new Hashtable();
  }

  public void notifyListeners(ALcyProperties aSender, ILcdGXYView aView) {
    // A view with no registered listeners gives null here, so notifying it does nothing.
    List listeners = (List) listenersByView.get(aView);
    if (listeners != null) {
      Iterator iterator = listeners.iterator();
      while (iterator.hasNext()) {
        com.luciad.internal.lucy.addons.a.a l = (com.luciad.internal.lucy.addons.a.a) iterator.next();
        l.a(aSender);
      }
    }
  }

  public void addListener(com.luciad.internal.lucy.addons.a.a aListener, ILcdGXYView aView) {
    List listeners = (List) listenersByView.get(aView);
    if (listeners == null) {
      listeners = new ArrayList();
      listeners.add(aListener);
      listenersByView.put(aView, listeners);
    } else {
      // A listener already in the list (by equals) is not added again, so it is called at most
      // once per notification.
      if (!listeners.contains(aListener)) {
        listeners.add(aListener);
      }
    }
  }

  public void removeListeners(ILcdGXYView aView) {
    listenersByView.remove(aView);
  }
}
