package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.lucy.map.MapComponent;
import com.luciad.lucy.map.MapManager;
import com.luciad.lucy.map.MapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;

import java.lang.ref.WeakReference;

/**
 * Holds the combo box only weakly, so registering this listener with the map manager does not keep
 * the combo box alive.
 */
class WeakMapManagerListener implements MapManagerListener {

  private final WeakReference<MapComboBox> mapRef;

  public WeakMapManagerListener(MapComboBox aComboBox) {
    mapRef = new WeakReference<MapComboBox>(aComboBox);
  }

  /**
   * Returns null once the combo box has been collected, and unregisters this listener so later
   * events no longer reach it.
   */
  private MapComboBox resolveMap(MapManager aMapManager) {
    MapComboBox map = mapRef.get();
    if (map == null) {
      aMapManager.removeMapManagerListener(this);
    }
    return map;
  }

  @Override
  public void mapManagerChanged(MapManagerEvent aEvent) {
    MapComboBox map = resolveMap(aEvent.getManager());
    if (map == null) {
      return;
    }

    MapComponent mapComponent = aEvent.getMapComponent();

    // type 0: map added
    if (aEvent.getType() == 0) {
      map.addItem(mapComponent);
      // Select the added map if it is the one that is waiting to be selected.
      MapComponent weakReference = map.weakRef != null ? map.weakRef.get() : null;
      // Identity comparison, so only the exact pending component gets selected; clearing the
      // pending reference stops a later add from reselecting it.
      if (weakReference == mapComponent) {
        map.setSelectedItem( mapComponent );
        map.weakRef = null;
      }

      ComponentLabels.refreshIfShowing( map );

    // type 1: map removed
    } else if (aEvent.getType() == 1) {
      map.removeItem(mapComponent);

      ComponentLabels.refreshIfShowing( map );
    }
  }
}
