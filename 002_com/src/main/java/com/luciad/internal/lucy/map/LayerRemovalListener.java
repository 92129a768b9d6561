package com.luciad.internal.lucy.map;

import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reacts to a selected layer being removed, to de-select it in the {@code MapComponent}.
 */
class LayerRemovalListener implements ILcdLayeredListener {
  final MapComponentBase owner;

  LayerRemovalListener(MapComponentBase aOwner) {
    owner = aOwner;
  }

  /**
   * Rebuilds the selection without the removed layer, matching by identity. Going through
   * setSelectedLayers fires the change event and re-checks the remaining layers against the view.
   */
  public void layeredStateChanged(TLcdLayeredEvent aEvent) {
    ILcdLayer layer = aEvent.getLayer();
    // 5: layer removed
    if (aEvent.getID() == 5) {
      // If a selected layer is removed, remove it from the selection
      if (owner.selectedLayers.contains(layer)) {
        List<ILcdLayer> newSelectedLayers = new ArrayList<ILcdLayer>();
        Iterator i = owner.selectedLayers.iterator();
        while (i.hasNext()) {
          ILcdLayer l = (ILcdLayer) i.next();
          if (l != layer) {
            newSelectedLayers.add(l);
          }
        }

        owner.setSelectedLayers(newSelectedLayers);
      }
    }
  }
}
