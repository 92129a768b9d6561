/*
 * Line end that reserves no length and just adds the straight piece from aStart to aEnd to the
 * composite curve. One stateless shared instance serves every caller.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer;

import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.shape.ILcdEditableCompositeCurve;
import com.luciad.shape.ILcdPoint;

/**
 * This decoration boils down to basically no decoration, doesn't even extend the linestring with its width.
 */
public class PlainLineDecoration implements LineEndDecoration {

  private static final PlainLineDecoration INSTANCE = new PlainLineDecoration();

  public static PlainLineDecoration getInstance() {
    return INSTANCE;
  }

  private PlainLineDecoration() {

  }

  @Override
  public double getLength(double aWidth) {
    // Zero, so the line is not shortened to make room for an end.
    return 0;
  }

  @Override
  public void paint(ILcdPoint aStart, ILcdPoint aEnd, double aAzimuth, double aWidth, double aLength, SymbologyGeometry aGeometry, ILcdEditableCompositeCurve aCompositeCurve) {
    aCompositeCurve.getCurves().add(aGeometry.linearPolyline(aStart, aEnd));
  }
}
