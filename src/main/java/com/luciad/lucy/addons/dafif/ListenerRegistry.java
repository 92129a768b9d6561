/*
 * Keeps a list of add-on installers for each GXY view. When an event is fired for a view, it
 * passes the DAFIF properties to each installer of that view.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.internal.lucy.addons.ais.AddonInstaller;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class ListenerRegistry {

  /**
   * Keyed by view; Hashtable rejects null keys, so all three methods need a non-null view.
   */
  private Hashtable listeners = new Hashtable();

  public void fireEvent(ALcyProperties aDafifProperties, ILcdGXYView aGxyView) {
    List eachGxyView = (List) listeners.get(aGxyView);

    if (eachGxyView != null) {
      for (AddonInstaller installer : (List<AddonInstaller>) eachGxyView) {
        installer.install(aDafifProperties);
      }
    }
  }

  public void addListener(AddonInstaller aListener, ILcdGXYView aGxyView) {
    List list = (List) listeners.get(aGxyView);

    if (list == null) {
      list = new ArrayList();
      list.add(aListener);
      listeners.put(aGxyView, list);
    } else {
      // Adding the same installer twice for one view has no effect.
      if (!list.contains(aListener)) {
        list.add(aListener);
      }
    }
  }

  public void removeListener(ILcdGXYView aGxyView) {
    listeners.remove(aGxyView);
  }
}
