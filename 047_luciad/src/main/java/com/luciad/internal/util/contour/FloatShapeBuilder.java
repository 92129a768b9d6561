/*
 * Turns a traced contour into a GeodesicPolygon backed by a float array of x, y pairs, narrowing
 * each double to float.
 */
package com.luciad.internal.util.contour;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.GeodesicPolygon;
import com.luciad.util.ILcdFunction;

public class FloatShapeBuilder extends ShapeBuilder {

  public FloatShapeBuilder(ILcdFunction aApplicable) {
    super(aApplicable);
  }

  @Override
  ILcdPolygon toShape(double[] aXs, double[] aYs, int aCount) {
    float[] points = new float[aCount * 2 + 4];
    for (int i = 0; i < aCount; i++) {
      points[i * 2] = (float) aXs[i];
      points[i * 2 + 1] = (float) aYs[i];
    }
    // The four slots after the points are filled with -Float.MAX_VALUE.
    for (int i = aCount * 2; i < aCount * 2 + 4; i++) {
      points[i] = -Float.MAX_VALUE;
    }
    return new GeodesicPolygon(points, true, false, false);
  }
}
