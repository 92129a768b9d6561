package com.luciad.internal.util.contour;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.TLcdXYFloatPolygon;
import com.luciad.util.ILcdFunction;

/**
 * Builds contour polygons that store their coordinates as {@code float} values.
 */
public class FloatContourPolygonFactory extends PolygonContourBuilder {

  public FloatContourPolygonFactory(ILcdFunction aFunction) {
    super(aFunction);
  }

  /**
   * Creates a {@link ILcdPolygon} given a set of points. The polygon will be a {@link TLcdXYFloatPolygon}.
   * The polygon won't have any holes.
   *
   * @param aXCoordinates X coordinates
   * @param aYCoordinates Y coordinates
   * @param aPointCount   amount of points
   * @return a {@link ILcdPolygon}
   */
  @Override
  ILcdPolygon buildPolygon(double[] aXCoordinates, double[] aYCoordinates, int aPointCount) {
    // The array holds x,y pairs plus four trailing padding slots; for 3 points it has 2*3+4 = 10
    // entries.
    float[] points = new float[2 * aPointCount + 4];

    for (int i = 0; i < aPointCount; i++) {
      final int index = 2 * i;
      points[index] = (float) aXCoordinates[i];
      points[index + 1] = (float) aYCoordinates[i];
    }

    // Pad the coordinate array with four extra values set to -Float.MAX_VALUE.
    for (int i = 2 * aPointCount; i < 2 * aPointCount + 4; i++) {
      // Every padding slot gets -Float.MAX_VALUE, the lowest finite float, which lies outside any
      // real coordinate.
      points[i] = -Float.MAX_VALUE;
    }

    // The coordinate array is handed over as built, so its padding and point layout reach the
    // polygon unchanged.
    return new TLcdXYFloatPolygon(points, true, false, false);
  }
}
