/*
 * Keeps, per GXY view, a list of PropertiesApplier listeners and pushes a properties object to
 * each listener registered for that view. Callers register with addListener, broadcast with
 * notifyProperties and drop a view's whole list with removeListeners. The only shared state is one
 * table keyed by view.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.internal.lucy.addons.ais.PropertiesApplier;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

class ListenerRegistry {
  /**
   * Keys are views and values are raw Lists of PropertiesApplier; as a Hashtable it rejects null
   * keys.
   */
  private Hashtable listenersByView = new Hashtable();

  public void notifyProperties(ALcyProperties aPropertiesFile, ILcdGXYView aView) {
    // A view that was never registered has no list, so notifying it does nothing.
    List list = (List) listenersByView.get(aView);
    if (list != null) {
      for (Iterator iterator = list.iterator(); iterator.hasNext();) {
        PropertiesApplier propertiesApplier = (PropertiesApplier) iterator.next();
        propertiesApplier.applyProperties(aPropertiesFile);
      }
    }
  }

  public void addListener(PropertiesApplier aListener, ILcdGXYView aView) {
    List list = (List) listenersByView.get(aView);
    if (list == null) {
      list = new ArrayList();
      list.add(aListener);
      listenersByView.put(aView, list);
    } else {
      // A listener already in the view's list, by equals, is not added again, so it is notified
      // once per call.
      if (!list.contains(aListener)) {
        list.add(aListener);
      }
    }
  }

  /**
   * Drops every listener of the view at once; single listeners cannot be removed.
   */
  public void removeListeners(ILcdGXYView aView) {
    listenersByView.remove(aView);
  }
}
