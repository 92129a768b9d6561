/*
 * Line end drawn as a triangle with its apex half a width in from aStart and its base a given
 * length further along aAzimuth. With a negative lengthFactor it reserves no length and sizes the
 * triangle from the width alone.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer;

import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.shape.ILcdEditableCompositeCurve;
import com.luciad.shape.ILcdPoint;

/**
 * A backward arrow, looks like >
 */

class ReverseArrowDecoration implements LineEndDecoration {
  private final double lengthFactor;
  private final double widthFactor;

  public ReverseArrowDecoration(double lengthFactor, double widthFactor) {
    this.lengthFactor = lengthFactor;
    this.widthFactor = widthFactor;
  }

  @Override
  public double getLength(double aWidth) {
    return lengthFactor < 0 ? 0 : aWidth * lengthFactor;
  }

  @Override
  public void paint(ILcdPoint aStart, ILcdPoint aEnd, double aAzimuth, double aWidth, double aLength, SymbologyGeometry aGeometry, ILcdEditableCompositeCurve aCompositeCurve) {
    // With the factory's -1 and 2 and a width of 10, length is 10 and headHeight is 20, so the
    // base spans 10 to each side.
    double length = lengthFactor < 0 ? Math.abs(aWidth * lengthFactor) : aLength;

    double azimuth = aGeometry.azimuth(aStart, aEnd);
    double opposite = azimuth + 180.0;

    double headHeight = Math.abs(length / lengthFactor * widthFactor);

    ILcdPoint start = aGeometry.pointAt(aStart, aWidth / 2.0, azimuth);

    ILcdPoint arrowHead = aGeometry.pointAt(start, length, aAzimuth);

    ILcdPoint arrowHead1 = aGeometry.pointAt(arrowHead, headHeight / 2.0, opposite);
    ILcdPoint arrowHead2 = aGeometry.pointAt(arrowHead, headHeight / 2.0, azimuth);

    // One polyline: it runs to the apex, around the triangle and back to the apex, then continues
    // to aEnd.
    aCompositeCurve.getCurves().add(aGeometry.linearPolyline(aStart, start, arrowHead1, arrowHead2, start, aEnd));
  }
}
