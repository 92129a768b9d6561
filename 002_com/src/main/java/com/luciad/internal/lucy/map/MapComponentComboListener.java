package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.lucy.map.MapComponent2;
import com.luciad.lucy.map.MapLayers;
import com.luciad.lucy.map.MapManagerEvent2;
import com.luciad.lucy.map.MapManagerListener;

import java.lang.ref.WeakReference;

class MapComponentComboListener implements MapManagerListener {
  private final WeakReference owner;

  public MapComponentComboListener(MapComponentComboBox aMapComponentComboBox) {
    super();
    owner = new WeakReference(aMapComponentComboBox);
  }

  /**
   * Once the box has been collected, the listener removes itself from the manager that sent the
   * event.
   */
  private MapComponentComboBox resolveOwner(MapLayers aMapLayers) {
    MapComponentComboBox lMapComponentComboBox = (MapComponentComboBox) owner.get();
    if (lMapComponentComboBox == null) {
      aMapLayers.removeMapManagerListener(this);
    }
    return lMapComponentComboBox;
  }

  public void mapManagerChanged(MapManagerEvent2 aEvent) {
    MapComponentComboBox lOwner = resolveOwner(aEvent.getMapManager());
    if (lOwner == null) {
      return;
    }

    MapComponent2 lChanged = aEvent.getMapComponent();

    // Type 0 is handled as an addition and type 1 as a removal; other types are ignored.
    if (aEvent.getType() == 0) {
      lOwner.addItem(lChanged);

      MapComponent2 lPendingSelection = (MapComponent2) (lOwner.pendingSelection == null ? null : lOwner.pendingSelection.get());
      // Identity comparison: only the very instance passed to selectMapComponent is selected.
      if (lPendingSelection == lChanged) {
        lOwner.setSelectedItem(lPendingSelection);
        lOwner.pendingSelection = null;
      }

      ComponentLabels.refresh(lOwner);

    } else if (aEvent.getType() == 1) {
      lOwner.removeItem(lChanged);
      ComponentLabels.refresh(lOwner);
    }
  }

}
