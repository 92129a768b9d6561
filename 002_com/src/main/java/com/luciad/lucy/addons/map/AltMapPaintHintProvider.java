/*
 * Supplies one fixed asynchronous paint hint for layers that are AlternateMapLayer instances, and
 * no hint for any other layer.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.asynchronous.AsynchronousPaintHint;
import com.luciad.view.ILcdLayer;

class AltMapPaintHintProvider implements com.luciad.lucy.map.asynchronous.PaintHintProvider {

  final AsynchronousPaintHint paintHint;
  final TLcyGridAddOn addOn;

  AltMapPaintHintProvider(TLcyGridAddOn addOn, AsynchronousPaintHint aHint) {
    this.addOn = addOn;
    this.paintHint = aHint;
  }

  @Override
  public AsynchronousPaintHint getAsynchronousPaintHint(ILcdLayer aLayer) {
    if (aLayer instanceof com.luciad.view.map.AlternateMapLayer) {
      return paintHint;
    }
    // A null result means this provider gives the layer no asynchronous paint hint.
    return null;
  }
}
