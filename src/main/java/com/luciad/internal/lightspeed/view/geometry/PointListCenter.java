/*
 * Computes a center point of a point list by averaging. For geodetic references each lon/lat
 * becomes a unit vector, the vectors are summed, and the sum is turned back into lon/lat. Any
 * other reference uses plain coordinate means.
 */
package com.luciad.internal.lightspeed.view.geometry;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * The center of the points of a point list: the mean of their coordinates, or, for lon/lat points, the
 * mean of their directions from the earth's center (so that it does not depend on where the longitudes
 * wrap). The height is the mean height.
 */
public final class PointListCenter {

  private PointListCenter() {
  }

  /**
   * Returns the center of the points of a non-empty point list in the given reference: on the earth
   * for a geodetic reference, the mean of the coordinates for a grid reference.
   */
  public static ILcdPoint center(ILcdPointList aPointList, ILcdGeoReference aReference) {
    // Any non-geodetic reference, null included, takes the plain mean.
    if (!(aReference instanceof ILcdGeodeticReference)) {
      return center(aPointList);
    }
    int count = aPointList.getPointCount();
    double x = 0, y = 0, z = 0, height = 0;
    for (int i = 0; i < count; i++) {
      ILcdPoint point = aPointList.getPoint(i);
      double lon = Math.toRadians(point.getX());
      double lat = Math.toRadians(point.getY());
      x += Math.cos(lat) * Math.cos(lon);
      y += Math.cos(lat) * Math.sin(lon);
      z += Math.sin(lat);
      height += point.getZ();
    }
    double lon = Math.toDegrees(Math.atan2(y, x));
    // Example: lon 179 and lon -179 at lat 0 sum to a vector that points at lon 180, whereas the
    // arithmetic mean of the longitudes would be 0. Only the direction of the sum matters, so its
    // length is never normalised.
    double lat = Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y)));
    return new TLcdXYZPoint(lon, lat, height / count);
  }

  /**
   * Returns the mean of the coordinates of the points of a non-empty point list.
   */
  public static ILcdPoint center(ILcdPointList aPointList) {
    int count = aPointList.getPointCount();
    double x = 0, y = 0, z = 0;
    for (int i = 0; i < count; i++) {
      ILcdPoint point = aPointList.getPoint(i);
      x += point.getX();
      y += point.getY();
      z += point.getZ();
    }
    // With an empty list, count is 0 and the division gives NaN coordinates.
    return new TLcdXYZPoint(x / count, y / count, z / count);
  }
}
