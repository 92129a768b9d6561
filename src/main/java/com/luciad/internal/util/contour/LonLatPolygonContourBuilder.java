/*
 * Builds lon/lat float polygons from contour coordinate arrays, narrowing each double to float,
 * and passes the given function unchanged to PolygonContourBuilder.
 */
package com.luciad.internal.util.contour;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.TLcdLonLatFloatPolygon;
import com.luciad.util.ILcdFunction;

public class LonLatPolygonContourBuilder extends PolygonContourBuilder {
  public LonLatPolygonContourBuilder(ILcdFunction function) {
    super(function);
  }

  @Override
  ILcdPolygon buildPolygon(double[] xCoordinates, double[] yCoordinates, int pointCount) {
    // Holds interleaved x,y floats plus four trailing slots filled with -Float.MAX_VALUE; for
    // pointCount 3 the array has 10 entries, indices 6 to 9 being trailing.
    float[] points = new float[2 * pointCount + 4];
    for (int i = 0; i < pointCount; i++) {
      int i2 = 2 * i;
      points[i2 + 0] = (float) xCoordinates[i];
      points[i2 + 1] = (float) yCoordinates[i];
    }
    for (int i = 2 * pointCount; i < 2 * pointCount + 4; i++) {
      points[i] = -Float.MAX_VALUE;
    }
    return new TLcdLonLatFloatPolygon(points, true, false, false);
  }
}
