/*
 * Paints a rounded decorated polygon whose stroke repeats a vertical-line shape, flipped according
 * to the winding direction of the point list. A solid pattern puts the shapes one shape-width
 * apart; otherwise they are two widths apart, leaving gaps between them.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPointList;
import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

class TLcdMS2525bTacticalGXYPainter2X335 extends TLcdSymbologyDecoratedRoundedPolygonGXYPainter {

  public TLcdMS2525bTacticalGXYPainter2X335() {
    super();
  }

  @Override
  protected Shape getBasicShape() {
    int orientation = TLcdCartesian.orientation2D((ILcdPointList) getObject());
    return TLinSymbologyShapeUtility.getVerticalLine(orientation == 1);
  }

  @Override
  protected Stroke getPlainStroke(Rectangle aClip) {
    Shape basicShape = getBasicShape();
    Shape[] pattern = new Shape[]{basicShape};
    double[] patternWidth = new double[1];
    if (isSolidPattern()) {
      patternWidth[0] = basicShape.getBounds().getWidth();
    } else {
      patternWidth[0] = 2 * basicShape.getBounds().getWidth();
    }
    return new TLcdGXYComplexStroke(pattern, patternWidth, false, lineStroke, 5, aClip);
  }

  @Override
  protected boolean isSolidPattern() {
    String code = TLinSymbologyPainterUtility.getCode(getObject());
    // Only the fourth character of the symbol code is checked; the value 'A' gives the spaced
    // pattern.
    return code.charAt(3) != 'A';
  }
}
