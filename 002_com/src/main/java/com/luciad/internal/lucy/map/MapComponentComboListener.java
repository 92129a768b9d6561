/*
 * Keeps a combo box's item list in step with map manager events, holding the combo box only weakly
 * so the listener does not keep it alive. Once it has been collected, the next event unregisters
 * this listener from the manager that sent it. An added component that is the instance recorded by
 * selectMapComponent gets selected, and the pending selection is cleared.
 */
package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;

import java.lang.ref.WeakReference;

class MapComponentComboListener implements MapManagerListener {
  private final WeakReference owner;

  public MapComponentComboListener(MapComponentComboBox aMapComponentComboBox) {
    super();
    owner = new WeakReference(aMapComponentComboBox);
  }

  /**
   * Returns null once the combo box is gone, and then also removes this listener from the given
   * manager, so later events stop arriving.
   */
  private MapComponentComboBox resolveOwner(ILcyMapManager aMapLayers) {
    MapComponentComboBox lMapComponentComboBox = (MapComponentComboBox) owner.get();
    if (lMapComponentComboBox == null) {
      aMapLayers.removeMapManagerListener(this);
    }
    return lMapComponentComboBox;
  }

  public void mapManagerChanged(TLcyMapManagerEvent aEvent) {
    MapComponentComboBox lOwner = resolveOwner(aEvent.getMapManager());
    if (lOwner == null) {
      return;
    }

    ILcyMapComponent lChanged = aEvent.getMapComponent();

    // Id 0 appends the component and id 1 removes it; any other id is ignored. Both branches
    // refresh the labels afterwards.
    if (aEvent.getId() == 0) {
      lOwner.addItem(lChanged);

      ILcyMapComponent lPendingSelection = (ILcyMapComponent) (lOwner.pendingSelection == null ? null : lOwner.pendingSelection.get());
      // Identity check against the recorded instance; a cleared weak reference reads as null.
      if (lPendingSelection == lChanged) {
        lOwner.setSelectedItem(lPendingSelection);
        lOwner.pendingSelection = null;
      }

      ComponentLabels.refresh(lOwner);

    } else if (aEvent.getId() == 1) {
      lOwner.removeItem(lChanged);
      ComponentLabels.refresh(lOwner);
    }
  }

}
