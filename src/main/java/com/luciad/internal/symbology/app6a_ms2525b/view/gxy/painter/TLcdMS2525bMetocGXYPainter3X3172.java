/*
 * Supplies a blue stroke that decorates the line with small arches on one side. The arches are
 * placed on the negative-y side or the positive-y side, depending on the vertex orientation of the
 * painted point list. Both strokes are built together on the first getStroke call, on top of the
 * superclass stroke. Each call then picks one of them from the orientation of the current object.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPointList;
import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Paints blue lines decorated with arcs on one side; the side follows the orientation of the vertices.
 */
class TLcdMS2525bMetocGXYPainter3X3172 extends TLcdMS2525bMetocStyledRoundedPolygonGXYPainter {

  /**
   * Arch on the negative-y side; null until init runs.
   */
  private Stroke upStroke;
  /**
   * Same arch mirrored to the positive-y side.
   */
  private Stroke downStroke;

  @Override
  public Color getColor(ILinSymbologyStyle aObject_style) {
    // Ignores the style; always blue.
    return Color.blue;
  }

  /**
   * Builds both decorated strokes together, so checking one of them for null is enough.
   */
  private void init() {
    // An arch 10 wide and up to 4 high, with a thinner inner edge.
    int[] x = {0, 1, 3, 7, 9, 10, 9, 8, 7, 3, 2, 1};
    int[] y = {0, -2, -4, -4, -2, 0, 0, -2, -3, -3, -2, 0};
    Shape up_shape = new Polygon(x, y, x.length);
    int[] ypos = {0, 2, 4, 4, 2, 0, 0, 2, 3, 3, 2, 0};
    Shape down_shape = new Polygon(x, ypos, x.length);
    // Wraps the superclass stroke, so its dash and width settings carry through.
    upStroke = new TLcdGXYComplexStroke(up_shape, 12, super.getStroke(), 2);
    downStroke = new TLcdGXYComplexStroke(down_shape, 12, super.getStroke(), 2);
  }

  @Override
  protected Stroke getStroke() {
    // Both strokes are built together, so checking upStroke alone is enough.
    if (upStroke == null) {
      init();
    }
    // The painted object must be a point list, or the cast fails.
    int orientation = TLcdCartesian.orientation2D((ILcdPointList) getObject());
    // An orientation of 1 selects the positive-y arches; any other value selects the negative-y
    // ones.
    if (orientation == 1) {
      return downStroke;
    } else {
      return upStroke;
    }
  }
}
