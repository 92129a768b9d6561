/*
 * ItemRunnable queued as a paint request on a PaintableLayer. When the layer runs it, it collects
 * the labels for the given item layer, either against the main view or against a view picked from
 * the layer's painter. It appends the result, tagged with the placer's layer, to the shared result
 * list. As with the plain per-layer task, the finally block always marks its done flag under the
 * placer's lock, so a failing layer does not keep the merge from being submitted.
 */
package com.luciad.view.gxy.labeling;

import com.luciad.internal.view.gxy.layerstate.AsyncPaintView;
import com.luciad.internal.view.gxy.layerstate.ViewState;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.AsyncPainter;
import com.luciad.view.gxy.asynchronous.ItemRunnable;
import com.luciad.view.gxy.asynchronous.PaintableLayer;
import com.luciad.view.labeling.core.LabelCollection;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.List;

class LayerLabelingTask implements ItemRunnable {

  final TLcdGXYAsynchronousLabelPlacer placer;

  final ILcdGXYView view;

  final boolean hasCustomView;
  final AsyncPainter viewProvider;
  final PaintableLayer gxyLayer;
  final ViewState labelCollector;
  final List results;
  final ILcdGXYLayer layer;
  final boolean[] doneFlags;
  final int index;
  final List layers;
  final Graphics graphics;
  final List layerResults;
  final PaintContext2 listener ;

  LayerLabelingTask(TLcdGXYAsynchronousLabelPlacer aPainter, ILcdGXYView aView, boolean aHasCustomView, AsyncPainter aViewProvider, PaintableLayer aGxyLayer, ViewState aLabelCollector, List aResults, ILcdGXYLayer aLayer, boolean[] aDoneFlags, int aIndex, List aLayers, Graphics aGraphics, List aLayerResults, PaintContext2 aListener ) {
    placer = aPainter;
    view = aView;
    hasCustomView = aHasCustomView;
    viewProvider = aViewProvider;
    gxyLayer = aGxyLayer;
    labelCollector = aLabelCollector;
    results = aResults;
    layer = aLayer;
    doneFlags = aDoneFlags;
    index = aIndex;
    layers = aLayers;
    graphics = aGraphics;
    layerResults = aLayerResults;
    listener = aListener;
  }

  @Override
  public void run(ILcdGXYLayer aItem) {
    try {
      ILcdGXYView labelView = view;
      // A picked view is used only when startPlacing found the layer painting with a non-null
      // painter and the painter returns a view here; otherwise labels are measured on the main
      // view.
      if (hasCustomView && viewProvider.pickView(gxyLayer, 0, view) != null) {
        labelView = viewProvider.pickView(gxyLayer, 0, view);
        if (labelView instanceof AsyncPaintView) {
          AsyncPaintView apv = (AsyncPaintView) labelView;
          // The view state captured from the main view when the task was created is copied onto
          // the picked view. A picked view with no buffer gets a 1×1 ARGB image.
          labelCollector.applyTo(apv);
          if (apv.getBuffer() == null) {
            BufferedImage buffer = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
            apv.getBuffer2().setImage(buffer);
          }
        }
      }

      // This local shadows the graphics field. The finally block still passes the field, the
      // Graphics handed to startPlacing, on to submitWhenAllDone.
      Graphics graphics = labelView.getGraphics();
      if (graphics == null) {
        // A view without graphics falls back to the placer's per-thread 1×1 scratch graphics.
        graphics = placer.scratchGraphics.get();
      }

      LabelCollection labels = placer.delegate.collectLabelInfo(graphics, labelView, aItem);

      LayerLabels info = new LayerLabels(layer, labels);
      results.add(info);
    } finally {
      synchronized (placer.lock) {
        doneFlags[index] = true;
        placer.submitWhenAllDone(view, doneFlags, results, layers, graphics, layerResults, listener);
      }
    }
  }
}
