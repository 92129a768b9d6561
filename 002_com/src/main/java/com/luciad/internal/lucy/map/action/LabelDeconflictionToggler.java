/*
 * Applies the on/off state to one layer for the async paint facade. It reports back through
 * one-element arrays that applyState reads after the call. Layers that are not TLcdGXYLayer are
 * left as they are and set no flag.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class LabelDeconflictionToggler implements ILcdGXYAsynchronousLayerRunnable {
  final boolean[] found;
  final boolean aOn;
  final boolean[] modified;
  final LayerLabelPainterAction owner;

  LabelDeconflictionToggler(LayerLabelPainterAction aOwner, boolean[] aFound, boolean aOn1, boolean[] aModified) {
    owner = aOwner;
    found = aFound;
    aOn = aOn1;
    modified = aModified;
  }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    if (aLayer instanceof TLcdGXYLayer) {
      // found is one array for the whole pass, while modified is fresh per layer and drives the
      // per-layer invalidation.
      found[0] = true;
      LayerLabelPainterAction.setDeconflictionEnabled((TLcdGXYLayer) aLayer, aOn);
      modified[0] = true;
    }
  }
}
