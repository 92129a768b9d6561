/*
 * Turns traced point arrays into Polygon2D shapes for the consumer passed to the superclass.
 */
package com.luciad.internal.util.contour;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.Polygon2D;
import com.luciad.util.ILcdFunction;

public class RingShapeBuilder extends ShapeBuilder {

  public RingShapeBuilder(ILcdFunction consumer) {
    super(consumer);
  }

  @Override
  ILcdPolygon buildShape(double[] x2, double[] y2, int np) {
    // Interleaves the np points as x,y floats, followed by four trailing slots set to
    // -Float.MAX_VALUE.
    float[] coords = new float[2 * np + 4];
    for (int i = 0; i < np; i++) {
      int ii = 2 * i;
      coords[ii] = (float) x2[i];
      coords[ii + 1] = (float) y2[i];
    }
    for (int i = 2 * np; i < 2 * np + 4; i++) {
      coords[i] = -Float.MAX_VALUE;
    }
    return new Polygon2D(coords, true, false, false);
  }
}
