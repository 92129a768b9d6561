/*
 * Supplies one fixed asynchronous paint hint for layers that are SettingsView instances, and
 * returns null, meaning no hint, for every other layer.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.asynchronous.AsynchronousPaintHint;
import com.luciad.view.ILcdLayer;

class LayerPaintHintProvider implements com.luciad.lucy.map.asynchronous.PaintHintProvider {

  final AsynchronousPaintHint paintHint;
  final TLcyGridAddOn addOn;

  /**
   * The hint is supplied at construction, and that same instance is returned for every matching
   * layer.
   */
  LayerPaintHintProvider(TLcyGridAddOn addOn, AsynchronousPaintHint aHint) {
    this.addOn = addOn;
    this.paintHint = aHint;
  }

  @Override
  public AsynchronousPaintHint getAsynchronousPaintHint(ILcdLayer aLayer) {
    if (aLayer instanceof com.luciad.internal.lucy.addons.areaofinterest.SettingsView) {
      return paintHint;
    }
    return null;
  }
}
