/*
 * Computes label placements for an asynchronous label placer. The task gives each collected object
 * an index for its layer and merges the groups' label infos through the placer. It then computes
 * placements with the placer's delegate against the obstacles and records them. The finally block
 * always hands the resulting list to finishPlacement. If a step fails, the list handed over holds
 * only what was added before the failure, which is nothing if the failure came before addAll.
 */
package com.luciad.view.gxy.labeling;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.PaintableLayer;
import com.luciad.view.labeling.core.CollectedObject;
import com.luciad.view.labeling.core.LabelCollection;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class LabelCollectionTask implements Runnable {

  /**
   * Layers in view order; each position decides the index given to that layer's labels.
   */
  final List layers;

  final List groups;

  final List obstacles;

  final ILcdGXYView view;

  final Graphics graphics;

  final PaintContext2 paintContext;

  final TLcdGXYAsynchronousLabelPlacer placer;

  LabelCollectionTask(TLcdGXYAsynchronousLabelPlacer aPlacer, List aLayers, List aGroups, List aObstacles, ILcdGXYView aView, Graphics aGraphics, PaintContext2 aPaintContext) {
    placer = aPlacer;
    layers = aLayers;
    groups = aGroups;
    obstacles = aObstacles;
    view = aView;
    graphics = aGraphics;
    paintContext = aPaintContext;
  }

  public void run() {
    List labels = new ArrayList();
    try {
      // Set layer index in all labels.
      Map layerIndex = new HashMap();
      for (int i = 0; i < layers.size(); i++) {
        ILcdGXYLayer layer = (ILcdGXYLayer) layers.get(i);
        if (layer instanceof PaintableLayer) {
          layer = ((PaintableLayer) layer).getGXYLayer();
        }
        // Indices are reversed: with three layers, the first gets 2 and the last gets 0.
        // PaintableLayer wrappers are unwrapped so that the keys are the underlying GXY layers.
        layerIndex.put(layer, layers.size() - i - 1);
      }
      for (Iterator it2 = groups.iterator(); it2.hasNext();) {
        LayerLabels group = (LayerLabels) it2.next();
        for (Iterator it = group.getLabels().getCollectedObjects().iterator(); it.hasNext();) {
          CollectedObject co = (CollectedObject) it.next();
          // Precondition: every collected object's layer must be a key of layerIndex, so it must
          // appear in layers.
          co.setLayerIndex(((Integer)layerIndex.get(co.getLayer())).intValue());
        }
      }

      // Compute label placements
      if (groups.size() > 0) {
        LabelCollection labelCollection = placer.mergeLabelInfos(groups);
        placer.trace("Collected " + labelCollection.getLabels().size() + " labels.");
        // Placement uses the merged collection together with the obstacles given when the task was
        // built.
        List computed = placer.delegate.computePlacements(labelCollection, obstacles, view);
        placer.recordPlacements(layers, computed);
        labels.addAll(computed);
      }
      else {
        placer.trace("Collected no labels.");
      }
    }
    finally {
      // This always runs, so the placer is told the placement has finished even when collection or
      // computation throws.
      placer.finishPlacement(labels, layers, view, graphics, paintContext);
    }
  }
}
