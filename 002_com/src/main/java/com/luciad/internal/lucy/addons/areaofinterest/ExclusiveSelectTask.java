/*
 * Makes one AOI the only selection: it first clears the selection of every layer in the owner's
 * gxyView, so the new selection is not wiped, then selects the AOI on its layer and calls h with
 * it.
 */
package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.lucy.map.TLcyAreaOfInterestLayer;

class ExclusiveSelectTask implements Runnable {
  final NewAreaOfInterestAction owner;
  final TLcyAreaOfInterestLayer map;
  final AreaOfInterest aoi;

  ExclusiveSelectTask(NewAreaOfInterestAction owner, TLcyAreaOfInterestLayer map, AreaOfInterest aoi) {
    this.owner = owner;
    this.map = map;
    this.aoi = aoi;
  }

  public void run() {
    for (int i = 0; i < owner.gxyView.layerCount(); i++) {
      owner.gxyView.getLayer(i).clearSelection(0);
    }
    map.selectObject(aoi, true, 0);
    map.h(aoi);
  }
}
