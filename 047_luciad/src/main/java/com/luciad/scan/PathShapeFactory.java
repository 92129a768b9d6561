package com.luciad.scan;

import com.luciad.scan.shape.OrientationUtils;
import com.luciad.scan.shape.ShapeFactory;
import com.luciad.shape.Elevated;
import com.luciad.shape.ElevatedShape;
import com.luciad.shape.shape2D.GeodesicPolygon;

/**
 * Implementation of {@code ShapeFactory} which creates the scanned shape as a {@code GeodesicPolygon}
 * wrapped in an {@code ElevatedShape}.
 * <p>
 * The orientation of the polygon is set to the one computed from its points.
 * </p>
 */
public class PathShapeFactory
    implements ShapeFactory {

  @Override
  public Elevated createShape(double[] viXCoords, double[] viYCoords, int npoints, double elevation) {
    // Two floats hold each point, interleaved as x and y, and four extra entries follow the
    // points.
    float[] fCoordinates = new float[2 * npoints + 4];

    for (int iIndex = 0; iIndex < npoints; iIndex++) {
      fCoordinates[2 * iIndex] = (float) viXCoords[iIndex];
      fCoordinates[2 * iIndex + 1] = (float) viYCoords[iIndex];
    }

    // The four trailing entries are filled with -Float.MAX_VALUE
    for (int i = 2 * npoints; i < 2 * npoints + 4; i++) {
      // Coordinates are narrowed to float above, so precision is lost beyond about seven
      // significant digits.
      fCoordinates[i] = -Float.MAX_VALUE;
    }

    // The polygon is created first, because its orientation can only be computed from the finished
    // point list.
    GeodesicPolygon zGeodesicPolygon = new GeodesicPolygon(fCoordinates, true, false, false);
    zGeodesicPolygon.setOrientation(OrientationUtils.orientationOf(zGeodesicPolygon));

    return new ElevatedShape(zGeodesicPolygon, elevation);
  }

}
