/*
 * Callback that LabelPlacer.placeLabels passes to a PaintableLayer's paint3 method, one instance
 * per layer. When run, it first stores an optional pick result in the selection state. It then
 * collects the layer's labels through LabelCollector and turns them into a LabelCollection with
 * the placer's current algorithm. Finally it appends that collection to a list the placer later
 * merges.
 */
package com.luciad.internal.view.gxy.labeling;

import com.luciad.internal.view.gxy.layerstate.PickResult;
import com.luciad.internal.view.gxy.layerstate.SelectionState;
import com.luciad.view.ObjectLocator;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.AsyncPainter;
import com.luciad.view.gxy.asynchronous.ItemRunnable;
import com.luciad.view.gxy.asynchronous.PaintableLayer;
import com.luciad.view.labeling.core.LabelCollection;

import java.awt.Graphics;
import java.util.List;

class LabelInfoCallback implements ItemRunnable {
  final boolean selectionEnabled;
  final AsyncPainter selectionHandler;
  final PaintableLayer layer;
  final ILcdGXYView view;
  final SelectionState selectionState;
  final Graphics graphics;
  /**
   * Raw list shared with the placer. Each run appends one LabelCollection, which mergeLabelInfos
   * later folds into the first entry.
   */
  final List labelInfos;
  final LabelPlacer placer;

  LabelInfoCallback(LabelPlacer aPlacer, boolean aSelectionEnabled, AsyncPainter aHandler, PaintableLayer aLayer, ILcdGXYView aView, final SelectionState aSelectionState, final Graphics aGraphics, final List aLabelInfos) {
    placer = aPlacer;
    selectionEnabled = aSelectionEnabled;
    selectionHandler = aHandler;
    layer = aLayer;
    view = aView;
    selectionState = aSelectionState;
    graphics = aGraphics;
    labelInfos = aLabelInfos;
  }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    // The placer sets this flag only when the layer is painting and its painter is non-null, so
    // selectionHandler is never dereferenced while null.
    if (selectionEnabled) {
      Object paintResult = selectionHandler.pickView((PaintableLayer) layer, 0, view);
      // Results of any other type are ignored, and the selection state keeps whatever it held.
      if (paintResult instanceof PickResult) {
        PickResult pickResult = (PickResult) paintResult;
        selectionState.setPickResult(pickResult);
      }
    }
    // Labels come from the layer handed to run, not from the layer field used for picking above.
    List<ObjectLocator> labels = LabelCollector.collectLabels(aLayer, graphics, view);
    // Reads the placer's algorithm field at run time, so a later setAlgorithm2 call affects
    // callbacks that have not run yet.
    LabelCollection labelCollection = placer.algorithm.collectLabelInfo(labels, graphics, view);
    labelInfos.add(labelCollection);
  }
}
