/*
 * Supplies one fixed asynchronous paint hint for layers that are instances of
 * TLcyGridAddOn.mgrsClass, and no hint for any other layer.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.asynchronous.AsynchronousPaintHint;
import com.luciad.view.ILcdLayer;

class GridPaintHintProvider implements com.luciad.lucy.map.asynchronous.PaintHintProvider {

  final AsynchronousPaintHint paintHint;
  final TLcyGridAddOn addOn;

  GridPaintHintProvider(TLcyGridAddOn addOn, AsynchronousPaintHint aHint) {
    this.addOn = addOn;
    this.paintHint = aHint;
  }

  @Override
  public AsynchronousPaintHint getAsynchronousPaintHint(ILcdLayer aLayer) {
    if (TLcyGridAddOn.mgrsClass.isInstance(aLayer)) {
      return paintHint;
    }
    // A null result means this provider gives the layer no asynchronous paint hint.
    return null;
  }
}
