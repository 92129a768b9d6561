package com.luciad.internal.lucy.map.action;

import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

/**
 * Writes into supported[0] whether a TLcdGXYLayer supports labels. For other layers the slot is
 * not touched.
 */
class LabeledSupportCheck implements ILcdGXYAsynchronousLayerRunnable {
  final boolean[] supported;
  final LayerLabelPainterAction owner;

  LabeledSupportCheck(LayerLabelPainterAction aOwner, boolean[] aOk) {
    owner = aOwner;
    supported = aOk;
  }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    if (aLayer instanceof TLcdGXYLayer) {
      // Overwrites rather than ORs the slot. updateEnabledState passes a fresh array for each
      // layer.
      supported[0] = ((TLcdGXYLayer) aLayer).isLabeledSupported();
    }
  }

}
