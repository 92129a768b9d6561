/*
 * Paints the rounded polygon outline in a fixed orange (224, 108, 16), with a complex stroke of
 * marks from getVerticalLine whose form depends on the winding of the points.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPointList;
import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.Color;
import java.awt.Shape;
import java.awt.Stroke;

class TLcdMS2525bMetocGXYPainter3X3174 extends TLcdMS2525bMetocStyledRoundedPolygonGXYPainter {

  private final static Color COLOR = new Color(224, 108, 16);

  @Override
  public Color getColor(ILinSymbologyStyle aObject_style) {
    return COLOR;
  }

  @Override
  protected Stroke getStroke() {
    // The stroke is rebuilt on every call rather than cached, because the mark follows the current
    // object's orientation. getObject() must return an ILcdPointList, or the cast fails.
    int orientation = TLcdCartesian.orientation2D((ILcdPointList) getObject());
    // An orientation of 1 passes false; any other result passes true.
    Shape basic_shape = TLinSymbologyShapeUtility.getVerticalLine(orientation != 1);
    return new TLcdGXYComplexStroke(basic_shape, 12, super.getStroke(), 4);
  }

}
