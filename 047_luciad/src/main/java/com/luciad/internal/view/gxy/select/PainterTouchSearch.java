/*
 * Touch search that asks each object's layer painter whether every touch point hits the object,
 * and ends the traversal at the first object that passes, marking the shared TouchResult.
 */
package com.luciad.internal.view.gxy.select;

import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.SnapSet;

import java.awt.Graphics;
import java.util.List;

class PainterTouchSearch extends TouchSearch {

  final List touchPoints;
  final Graphics graphics;
  final TouchResult result;

  PainterTouchSearch(SnapSet aSelectionList,
                     ILcdGXYView aView,
                     List aSourcePoints,
                     List aTargetPoints,
                     int aHotspotSen,
                     List aPoints,
                     Graphics aGraphics,
                     TouchResult aResult) {
    super(aSelectionList, aView, aSourcePoints, aTargetPoints, aHotspotSen);
    touchPoints = aPoints;
    graphics = aGraphics;
    result = aResult;
  }

  @Override
  public void visit(Object aObject, DeltaGXYContext aDGC) {
    ILcdGXYLayer layer = aDGC.getGXYLayer();
    ILcdGXYPainter painter = layer.getGXYPainter(aObject);
    // Objects whose layer returns no painter are skipped.
    if (painter != null) {
      if (HitTester.allTouched(painter, touchPoints, graphics, HitTester.PAINTER_SENSITIVITY, aDGC)) {
        // stop only sets a flag that search checks after this visit returns, so setting the result
        // afterwards is still seen.
        stop();
        result.setTouched(true);
      }
    }
  }
}
