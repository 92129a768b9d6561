/*
 * Builds an elevated polygon from one contour's coordinate arrays, storing the coordinates as
 * floats and tagging the shape with the contour level.
 */
package com.luciad.contour.isoline;

import com.luciad.shape.Elevated;
import com.luciad.shape.ElevatedShape;
import com.luciad.shape.shape2D.Polygon2D;

public class ContourShapeFactory implements ShapeFactory {

  @Override
  public Elevated createShape(final double[] aX0, final double[] aY0,
                              final int aPointCount, double aElevation) {
    // x and y are interleaved, two floats per point, plus four extra slots that the next loop
    // fills with -Float.MAX_VALUE; 3 points give 10 floats, with indices 6 to 9 extra.
    float[] coords = new float[aPointCount * 2 + 4];

    for (int i = 0; i < aPointCount; i++) {
      int j = i * 2;
      coords[j] = (float) aX0[i];
      coords[j + 1] = (float) aY0[i];
    }

    for (int i = aPointCount * 2; i < coords.length; i++) {
      coords[i] = -Float.MAX_VALUE;
    }

    // The polygon is created without a known orientation, so it is computed and set here.
    Polygon2D path = new Polygon2D(coords, true, false, false);
    path.setOrientation(AngleUtil.orientationOf(path));
    return new ElevatedShape(path, aElevation);
  }

}
