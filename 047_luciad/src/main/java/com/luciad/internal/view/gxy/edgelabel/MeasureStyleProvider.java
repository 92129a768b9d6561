/*
 * Supplies the ruler decorator's line style, azimuth flag and interpolation name by reading them
 * from the measurement tool given at construction, so changes to that tool apply on the next
 * query.
 */
package com.luciad.internal.view.gxy.edgelabel;

import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.Style;

class MeasureStyleProvider extends RulerDecorator {

  private final AbstractMeasurementTool painter;

  MeasureStyleProvider( AbstractMeasurementTool aPainter, ILcdGXYPainter aGXYPainter ) {
    super( aGXYPainter );
    painter = aPainter;
  }

  @Override
  protected Style getLineStyle() {
    return painter.getLineStyle();
  }

  @Override
  protected boolean isDisplayAzimuth() {
    return painter.isDisplayAzimuth();
  }

  @Override
  protected String getInterpolation() {
    // Modes 0, 1 and 3 map to named interpolations; every other value, including 2, falls back to
    // "linear".
    switch ( painter.getMeasureMode() ) {
      case 0:
        return "geodesic";
      case 1:
        return "rhumb";
      case 3:
        return "Great_Circle";
      default:
        return "linear";
    }
  }
}
