package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.AreaOfInterestLayer;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.MapPanel;

/**
 * Sets the area of interest added to the map when decoding a workspace.
 *
 * A runnable instance is necessary to keep a reference to the aoiLayer to add
 */
class SetAreaOfInterestRunnable implements Runnable {
  final ILcyMapComponent layer;
  final AreaOfInterestLayer aoiLayer;
  final GXYViewCodec codec;

  SetAreaOfInterestRunnable(GXYViewCodec aCodec, ILcyMapComponent aMap, AreaOfInterestLayer aAoiLayer) {
    codec = aCodec;
    layer = aMap;
    aoiLayer = aAoiLayer;
  }

  /**
   * The map is cast to MapPanel to set the overlay. The layer tree is then invalidated so the new
   * overlay is repainted.
   */
  @Override
  public void run() {
    // Set the ILcdGXYLayer as aoi.
    ((MapPanel) layer).setOverlayLayer(aoiLayer);
    // This runnable is passed as the invalidation source.
    layer.getMainGXYView().invalidateGXYLayer(layer.getAreaOfInterestLayer(), true, this, "Set the AreaOfInterestLayer during decoding");
  }
}
