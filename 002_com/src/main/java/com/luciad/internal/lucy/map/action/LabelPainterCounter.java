package com.luciad.internal.lucy.map.action;

import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class LabelPainterCounter implements ILcdGXYAsynchronousLayerRunnable {
  final int[] count;
  final boolean[] badPainter;
  final LayerLabelPainterAction owner;

  LabelPainterCounter(LayerLabelPainterAction aOwner, int[] aCount, boolean[] aBadPainter) {
    owner = aOwner;
    count = aCount;
    badPainter = aBadPainter;
  }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    if (aLayer instanceof TLcdGXYLayer) {
      // Counts every TLcdGXYLayer. The flags accumulate across layers, so one layer without
      // a painter marks the state off.
      count[0]++;

      if (((TLcdGXYLayer) aLayer).getGXYLayerLabelPainter() == null) {
        badPainter[0] = true;
      }
    }
  }

}
