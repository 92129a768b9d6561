/*
 * Groups properties appliers by GXY view, so one call hands a properties object to every applier
 * of that view. DafifAddOnActivatable instances register here and use notifyListeners to tell
 * their peers which one is selected.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

class ViewListenerRegistry {

  /**
   * Maps each view to its appliers in registration order; Hashtable throws NullPointerException
   * for a null view.
   */
  private Hashtable listenersByView = new Hashtable();

  public void notifyListeners(ALcyProperties aPropertiesFile, ILcdGXYView aView) {
    List list = (List) listenersByView.get(aView);
    if (list != null) {
      Iterator iterator = list.iterator();
      while (iterator.hasNext()) {
        com.luciad.internal.lucy.addons.ais.PropertiesApplier applier = (com.luciad.internal.lucy.addons.ais.PropertiesApplier) iterator.next();
        applier.applyProperties(aPropertiesFile);
      }
    }
  }

  public void addListener(com.luciad.internal.lucy.addons.ais.PropertiesApplier aListener, ILcdGXYView aView) {
    List list = (List) listenersByView.get(aView);
    if (list == null) {
      list = new ArrayList();
      list.add(aListener);
      listenersByView.put(aView, list);
    } else if (!list.contains(aListener)) {
      list.add(aListener);
    }
  }

  public void removeListeners(ILcdGXYView aView) {
    listenersByView.remove(aView);
  }
}
