/*
 * Paints the same inverted-V symbol as 2X234, but its label painter wraps the base labels with "M"
 * and "X" in front and another "X" after them.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.util.ArrayList;

/**
 * 2.X.2.3.5
 */
class TLcdMS2525bTacticalGXYPainter2X235 extends TLcdMS2525bTacticalGXYPainter2X234 {

  @Override
  TLcdSymbologyRoundedPolygonWithMultipleNLabelsPainter createLabelPainter() {
    return new TlcdMS2525b2X235DelegatePainter();
  }

  private class TlcdMS2525b2X235DelegatePainter extends TLcdSymbologyRoundedPolygonWithMultipleNLabelsPainter {
    @Override
    ArrayList<TLcdSymbologyRoundedPolygonWithTLabelPainter.Label> createLabels() {
      // The capacity of 4 is only a starting size; the list grows if the base adds more labels.
      // The final order is M, X, the base labels, then X.
      ArrayList<TLcdSymbologyRoundedPolygonWithTLabelPainter.Label> labels = new ArrayList<TLcdSymbologyRoundedPolygonWithTLabelPainter.Label>(4);
      labels.add(new TLcdSymbologyRoundedPolygonWithTLabelPainter.Label("M", true));
      labels.add(new TLcdSymbologyRoundedPolygonWithTLabelPainter.Label("X", true));
      labels.addAll(super.createLabels());
      labels.add(new TLcdSymbologyRoundedPolygonWithTLabelPainter.Label("X", true));
      return labels;
    }
  }
}
