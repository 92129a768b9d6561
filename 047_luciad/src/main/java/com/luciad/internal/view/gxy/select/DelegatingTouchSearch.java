/*
 * Adapts a label painter into a touch search: the inherited traversal hands each object of each
 * accepted layer to visit, which forwards it to the painter along with the graphics given at
 * construction.
 */
package com.luciad.internal.view.gxy.select;

import com.luciad.internal.util.AbstractLabelPainter;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.SnapSet;

import java.awt.Graphics;
import java.util.List;

class DelegatingTouchSearch extends TouchSearch {

  final AbstractLabelPainter visitor;
  final Graphics graphics;

  DelegatingTouchSearch(SnapSet aSelectionList,
                        ILcdGXYView aView,
                        List aSourcePoints,
                        List aTargetPoints,
                        int aHotspotSen,
                        AbstractLabelPainter aVisitor,
                        Graphics aGraphics) {
    super(aSelectionList, aView, aSourcePoints, aTargetPoints, aHotspotSen);
    visitor = aVisitor;
    graphics = aGraphics;
  }

  @Override
  public void visit(Object aObject, DeltaGXYContext aDGC) {
    // The per-layer context built by search is passed through unchanged, so the painter sees that
    // layer and the search sensitivity.
    visitor.paintLabels(graphics, aDGC, aObject);
  }
}
