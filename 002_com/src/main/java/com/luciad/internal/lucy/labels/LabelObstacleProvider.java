/*
 * Gathers label obstacles for a view by visiting its layers in enumeration order. For each layer
 * that passes j.e and whose model the filter accepts, it holds a read lock on that model while one
 * shared LabelObstacleCollector appends the layer's entries to a single list. The list holding all
 * layers' entries is then returned.
 */
package com.luciad.internal.lucy.labels;

import com.luciad.internal.view.gxy.j;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.concurrent.TLcdLockUtil.Lock;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.v;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public final class LabelObstacleProvider implements v {

  private final ILcdFilter<ILcdModel> filter;

  public LabelObstacleProvider(ILcdFilter<ILcdModel> aFilter) {
    filter = aFilter;
  }

  @Override
  public List getLabelObstacles(Graphics aG, ILcdGXYView aView) {
    LabelObstacleCollector collector = new LabelObstacleCollector();
    List labels = new ArrayList();
    for (Enumeration enumeration = aView.layers(); enumeration.hasMoreElements();) {
      final ILcdGXYLayer layer = (ILcdGXYLayer) enumeration.nextElement();
      boolean layerEligible = j.e(aView, layer);
      // The filter is consulted only for layers that j.e accepts.
      if (layerEligible && filter.accept(layer.getModel())) {
        // The read lock covers only this layer's traversal and is released by try-with-resources
        // even if collection throws.
        try (Lock domainObjectSequence = com.luciad.util.concurrent.TLcdLockUtil.readLock(layer.getModel())) {
          collector.collectObstacles(aG, aView, layer, labels);
        }
      }
    }
    return labels;
  }
}
