/*
 * Runnable that collects label information for one layer that is neither a PaintableLayer nor a
 * GridLayer, on the view's paint thread, and adds the result to the list it shares with the other
 * per-layer tasks of the same placement run. Even when collection throws, the finally block marks
 * this layer's done flag and asks the placer to submit the merge.
 */
package com.luciad.view.gxy.labeling;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.labeling.core.LabelCollection;

import java.awt.Graphics;
import java.util.List;

class LabelingTask implements Runnable {

  final TLcdGXYAsynchronousLabelPlacer placer;

  final Graphics graphics;
  final ILcdGXYView view;
  final ILcdGXYLayer layer;
  final List results;
  final boolean[] doneFlags;
  final int index;
  final List layers;
  final List layerResults;
  final PaintContext2 listener;

  LabelingTask(TLcdGXYAsynchronousLabelPlacer aPainter, Graphics aGraphics, ILcdGXYView aView, ILcdGXYLayer aLayer, List aResults, boolean[] aDoneFlags, int aIndex, List aLayers, List aLayerResults, PaintContext2 aListener) {
    placer = aPainter;
    graphics = aGraphics;
    view = aView;
    layer = aLayer;
    results = aResults;
    doneFlags = aDoneFlags;
    index = aIndex;
    layers = aLayers;
    layerResults = aLayerResults;
    listener = aListener;
  }

  @Override
  public void run() {
    try {
      LabelCollection s = placer.delegate.collectLabelInfo(graphics, view, layer);
      LayerLabels l = new LayerLabels(layer, s);
      results.add(l);
    } finally {
      // Setting the flag and checking all flags share the placer's lock, so whichever caller sets
      // the last flag sees the complete array and submits the collection task.
      synchronized (placer.lock) {
        doneFlags[index] = true;
        placer.submitWhenAllDone(view, doneFlags, results, layers, graphics, layerResults, listener);
      }
    }
  }
}
