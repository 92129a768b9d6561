/*
 * Supplies one fixed asynchronous paint hint for layers that are MapLayer instances, and no hint
 * for any other layer.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.asynchronous.AsynchronousPaintHint;
import com.luciad.view.ILcdLayer;

class MapPaintHintProvider implements com.luciad.lucy.map.asynchronous.PaintHintProvider {

  final AsynchronousPaintHint paintHint;
  final TLcyGridAddOn addOn;

  MapPaintHintProvider(TLcyGridAddOn addOn, AsynchronousPaintHint aHint) {
    this.addOn = addOn;
    this.paintHint = aHint;
  }

  @Override
  public AsynchronousPaintHint getAsynchronousPaintHint(ILcdLayer aLayer) {
    if (aLayer instanceof com.luciad.view.map.MapLayer) {
      return paintHint;
    }
    // A null result means this provider gives the layer no asynchronous paint hint.
    return null;
  }
}
