package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.view.ILcdLayer;

/**
 * Map manager listener that registers the grid layers of added map components
 * and forgets them again for removed map components.
 */
class GridMapManagerListener implements ILcyMapManagerListener {
  /**
   * Shared with the other listeners of the add-on; layerToViews and viewToLayer on it must be kept
   * consistent.
   */
  final TLcyGridAddOn gridAddOn;

  GridMapManagerListener(TLcyGridAddOn addOn) {
    gridAddOn = addOn;
  }

  @Override
  public void mapManagerChanged(TLcyMapManagerEvent aEvent) {
    ILcyMapComponent mc = aEvent.getMapComponent();
    // 0: map component added, 1: map component removed
    if (aEvent.getId() == 0) {
      // A second add event for a component already in layerToViews is ignored, so its grid layers
      // are registered only once.
      if (!gridAddOn.layerToViews.containsKey(mc)) {
        gridAddOn.registerLayer(mc, true);
      }
    }
    else if (aEvent.getId() == 1) {
      // Each of the component's layers is also dropped from viewToLayer; a component that was
      // never registered yields null, and nothing changes.
      ILcdLayer[] groundLayers = gridAddOn.layerToViews.remove(mc);
      if (null != groundLayers) {
        for (ILcdLayer groundLayer : groundLayers) {
          gridAddOn.viewToLayer.remove(groundLayer);
        }
      }
    }
  }

}
