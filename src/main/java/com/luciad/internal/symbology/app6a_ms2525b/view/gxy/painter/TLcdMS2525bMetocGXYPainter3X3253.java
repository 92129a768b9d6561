package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.Color;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Polyline painter that draws vertical hash marks at 12-pixel intervals,
 * using a TLcdGXYComplexStroke built on the default stroke.
 */
class TLcdMS2525bMetocGXYPainter3X3253 extends TLcdMS2525bMetocGXYPolylinePainter {

  /**
   * Built lazily on first use because it wraps the superclass stroke, which is only read at that
   * time.
   */
  private Stroke fStroke;

  private static final Color magentaColor = new Color(237,33,105);

  /**
   * Returns the fixed line colour.
   *
   * @param aObject_style the style class to apply
   */
  @Override
  protected Color getColor(ILinSymbologyStyle aObject_style) {
    return magentaColor;
  }

  @Override
  protected Stroke getStroke() {
    // Once created, the stroke is kept, so later changes to the superclass stroke are not picked
    // up.
    if (fStroke == null) {
      createStroke();
    }
    return fStroke;
  }

  private void createStroke() {
    Shape basic_shape = TLinSymbologyShapeUtility.getVerticalLine(true);
    // Hash marks repeat every 12 pixels along the base line; the last argument is passed through
    // to the complex stroke unchanged.
    fStroke = new TLcdGXYComplexStroke(basic_shape, 12.0, super.getStroke(), 4.0d);
  }
}
