/*
 * Paints the rounded polygon outline in blue with a complex stroke that repeats a 10 by 10 circle
 * along the line, over the superclass stroke.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.Color;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;

class TLcdMS2525bMetocGXYPainter3X3173 extends TLcdMS2525bMetocStyledRoundedPolygonGXYPainter {

  private TLcdGXYComplexStroke cachedStroke;

  @Override
  public Color getColor(ILinSymbologyStyle aObject_style) {
    return Color.blue;
  }

  @Override
  protected Stroke getStroke() {
    // The stroke is built on the first call and reused afterwards, so the superclass stroke is
    // read only once, at that first call.
    if (cachedStroke == null) {
      init();
    }
    return cachedStroke;
  }

  private void init() {

    Shape basic_shape = new Ellipse2D.Double(0, 0, 10, 10);
    cachedStroke = new TLcdGXYComplexStroke(basic_shape, 22, super.getStroke(), 11);

  }

}
