/*
 * Callback that stores the provider entry its owner builds for the painted layer, paired with the
 * annotated layer, in slot 0 of a shared one-element array.
 */
package com.luciad.internal.util.measure;

import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ItemRunnable;

class LayerProviderCallback implements ItemRunnable {
  final ProviderEntry[] holder;
  final ILcdLayer layer;
  final ViewMeasureProvider owner;

  LayerProviderCallback(ViewMeasureProvider owner, ProviderEntry[] holder, ILcdLayer layer) {
    this.owner = owner;
    this.holder = holder;
    this.layer = layer;
  }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    holder[0] = owner.createLayerProvider(aLayer, layer);
  }
}
