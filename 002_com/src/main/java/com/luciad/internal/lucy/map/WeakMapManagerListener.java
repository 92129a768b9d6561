/*
 * Keeps a map combo box in step with a map manager: each "added" event appends the map component
 * to the box, each "removed" event drops it, and the box's labels are refreshed afterwards. The
 * box is held only weakly, so this listener does not keep it alive. Once the box has been
 * collected, the next event makes the listener unregister itself and do nothing.
 */
package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyGenericMapManager;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;

import java.lang.ref.WeakReference;

class WeakMapManagerListener implements MapManagerListener {

  private final WeakReference<MapComboBox> mapRef;

  public WeakMapManagerListener(MapComboBox aComboBox) {
    mapRef = new WeakReference<MapComboBox>(aComboBox);
  }

  /**
   * Returns null, and removes this listener from the manager, when the combo box has been
   * garbage-collected.
   */
  private MapComboBox resolveMap(TLcyGenericMapManager aMapManager) {
    MapComboBox map = mapRef.get();
    if (map == null) {
      aMapManager.removeMapManagerListener(this);
    }
    return map;
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent aEvent) {
    MapComboBox map = resolveMap(aEvent.getMapManager());
    if (map == null) {
      return;
    }

    ILcyGenericMapComponent mapComponent = aEvent.getMapComponent();

    // type 0: map added
    if (aEvent.getId() == 0) {
      map.addItem(mapComponent);
      // Select the added map if it is the one that is waiting to be selected.
      ILcyGenericMapComponent weakReference = map.weakRef != null ? map.weakRef.get() : null;
      // Compares by reference, so only the exact component waiting to be selected gets selected.
      // Clearing weakRef stops a later add from selecting again.
      if (weakReference == mapComponent) {
        map.setSelectedItem( mapComponent );
        map.weakRef = null;
      }

      ComponentLabels.refreshIfShowing( map );

    // type 1: map removed
    } else if (aEvent.getId() == 1) {
      map.removeItem(mapComponent);

      ComponentLabels.refreshIfShowing( map );
    }
  }
}
