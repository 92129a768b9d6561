package com.luciad.internal.shape.operations;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.math.geometry.GeometryMath;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Works in longitude/latitude degrees on an ellipsoid; the tolerance is a length compared with
 * geodesicDistance and is converted to degrees for boxes.
 */
public class GeodesicShapeOperations extends AbstractShapeOperations implements ShapeOperations {

  private Ellipsoid ellipsoid;

  public GeodesicShapeOperations(Ellipsoid aEllipsoid, double aTolerance) {
    super(aTolerance);
    ellipsoid = aEllipsoid;
  }

  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }

  public void setEllipsoid(Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
  }

  @Override
  public ILcd2DEditablePoint createPath() {
    return new GeodesicPoint();
  }

  @Override
  public ILcd2DEditableBounds createRectangle(double x, double y, double width, double height) {
    return new GeoBox2D(x, y, width, height);
  }

  @Override
  public double distance(ILcdPoint aFirst, ILcdPoint aSecond) {
    return ellipsoid.geodesicDistance(aFirst, aSecond);
  }

  public ILcd2DEditablePoint interpolateGeodesic(ILcdPoint aFirst, ILcdPoint aSecond, double ratio) {
    GeodesicPoint result = new GeodesicPoint();
    // pointAtFraction writes the result into the supplied point.
    ellipsoid.pointAtFraction(aFirst, aSecond, ratio, result);
    return result;
  }

  @Override
  public boolean contains(ILcdPoint targetPoint, ILcdPolygon path) {
    if (!targetPoint.getBounds().interacts2D(path.getBounds())) return false;
    int cross = 0;
    int count = path.getPointCount();
    double x = targetPoint.getX();
    double y = targetPoint.getY();

    //skip the points on the meridian of the target point; start at the first one off it
    boolean isPointAboveOrBelow = true;
    int i = 0;
    // Starting off the meridian means a meridian vertex is first met as p2, which records
    // lastLongitude before it is handled as p1.
    while (isPointAboveOrBelow && i < count) {
      ILcdPoint p = path.getPoint(i);
      if (p.getX() != x)
        isPointAboveOrBelow = false;
      else
        i++;
    }
    if (i >= count) {
      //every point lies on the meridian of the target point
      i = 0;
    }

    ILcdPoint p1 = path.getPoint(i);
    ILcdBounds bounds = path.getBounds();
    // The ray runs along the target's meridian: for a southern-centred path it takes vertices at
    // or north of the target, otherwise those south of it.
    boolean southernHemisphere = ((bounds.getLocation().getY() + bounds.getHeight() / 2.0) < 0.0);

    double lastLongitude = 0.0;
    for (int step = 0; step < count; step++) {
      // Wraps to index 0, so count steps visit every edge once, including the closing one.
      int k = (i + 1) % count;
      ILcdPoint p2 = path.getPoint(k);

      double dx = p2.getX() - p1.getX();
      // Edges with no longitude change, or exactly 180 degrees of it, are skipped and never change
      // the count.
      if (dx == 0.0 || dx == 180.0 || dx == -180.0) {
        i = k;
        p1 = p2;
        continue;
      }

      boolean skipped = false;
      // Longitude tolerance in degrees for lying on the target meridian.
      double eps = 0.000000000000001;
      // An edge ending on the meridian on the ray's side is not counted; its start longitude is
      // kept to judge the crossing at that vertex.
      if ((Math.abs(p2.getX() - x) < eps) && p2.getY() >= y == southernHemisphere) {
        lastLongitude = p1.getX();
        skipped = true;
      }
      if (Math.abs(p1.getX() - x) < eps) {
        // Leaving a meridian vertex: if the path arrived and leaves on opposite sides, it crossed
        // the ray there; decrementing flips parity just as incrementing does.
        if (p1.getY() >= y == southernHemisphere) {
          if ((lastLongitude > x) != (p2.getX() > x))
            cross--;
        }
        skipped = true;
      }
      if (!skipped) {
        if (isSegmentOnSide(ellipsoid, p1, p2, x, y, southernHemisphere)) {
          cross++;
        }
      }
      i = k;
      p1 = p2;
    }
    // cross may be negative; -1 % 2 is -1 in Java, hence != 0 rather than == 1.
    return (cross % 2) != 0;
  }


  @Override
  public ILcdBounds toleranceBounds(ILcdPoint aPoint) {
    return pointBounds(aPoint, fTolerance);
  }

  @Override
  public ILcdBounds pointBounds(ILcdPoint aPoint, double aTolerance) {
    double longitude = aPoint.getX();
    double latitude = aPoint.getY();
    // Tolerance over the polar radius gives radians; longitude is widened by 1/cos(latitude). At
    // 60 degrees the longitude half-width is twice the latitude one; at ±90 it becomes infinite.
    double deltaLongitude = aTolerance * (180.0 / Math.PI) / ( ellipsoid.getB() * Math.sin(((90.0 - Math.abs(latitude)) * (Math.PI / 180.0))) );
    double deltaLatitude = aTolerance * (180.0 / Math.PI) / ( ellipsoid.getB() );
    return new GeoBox2D(longitude - deltaLongitude, latitude - deltaLatitude, 2 * deltaLongitude, 2 * deltaLatitude);
  }

  @Override
  public boolean intersectsBounds(ILcdBounds aFirst, ILcdBounds aSecond) {
    ILcdBounds bounds = expandBounds(aFirst, fTolerance);
    return bounds.interacts2D(aSecond);
  }

  @Override
  public ILcd2DEditableBounds expandBounds(ILcdBounds aBounds, double aUnits) {
    ILcdPoint loc = aBounds.getLocation();
    // Absolute latitudes of the bottom and top edges; the larger one, nearest a pole, gives the
    // widest longitude growth.
    double astart = loc.getY() > 0.0 ? loc.getY() : -loc.getY();
    double aend = loc.getY() + aBounds.getHeight() > 0.0 ? loc.getY() + aBounds.getHeight() : -(loc.getY() + aBounds.getHeight());
    double longitude;
    if (astart < aend) {
      longitude = aUnits / (ellipsoid.getA() * Math.sin((90.0 - aend) * (Math.PI / 180.0)));
    } else {
      longitude = aUnits / (ellipsoid.getA() * Math.sin((90.0 - astart) * (Math.PI / 180.0)));
    }
    // With aUnits equal to one degree of arc on radius A, latitude grows by 1 degree per side and
    // longitude at 60 degrees by 2.
    longitude *= 180 / Math.PI;
    double latitude = aUnits / ellipsoid.getA() * (180 / Math.PI);
    return new GeoBox2D(loc.getX() - longitude, loc.getY() - latitude, aBounds.getWidth() + 2 * longitude,
                        aBounds.getHeight() + 2 * latitude);
  }

  /**
   * Determines whether or not the geodesic path from aEdgeStart to aEdgeEnd is to the
   * North (or South) of the targetPoint, where north or south refers to the hemisphere
   * being considered
   *
   * @param ellipsoid the ellipsoid to compute with
   * @param aEdgeStart  edge start
   * @param aEdgeEnd    edge end
   * @param targetX     target point x
   * @param targetY     target point y
   * @param partInSource <code>true</code> if the bounds of the path are centered in the southern hemisphere,
   * <code>false</code> otherwise
   */
  private boolean isSegmentOnSide(Ellipsoid ellipsoid, ILcdPoint aEdgeStart,
                                  ILcdPoint aEdgeEnd, double targetX, double targetY, boolean partInSource) {
    double aLongitude1 = GeometryMath.normalizeLongitude(aEdgeStart.getX());
    double aLongitude2 = GeometryMath.normalizeLongitude(aEdgeEnd.getX());

    // An edge whose longitude span excludes the target meridian cannot be crossed by the ray.
    if (!isBetween(aLongitude1, aLongitude2, targetX))
      return false; //quick exit

    // After this swap the edge runs eastward along its shorter longitude span, so the azimuth
    // comparison below has a single orientation.
    if (((Math.abs(aLongitude2 - aLongitude1) > 180.0) != (aLongitude1 > aLongitude2))) {
      //swap the end points depending on the longitude direction of the edge
      ILcdPoint pointTmp = aEdgeStart;
      aEdgeStart = aEdgeEnd;
      aEdgeEnd = pointTmp;
    }

    //azimuth in degrees from aEdgeStart to aEdgeEnd
    double directAngle = ellipsoid.forwardAzimuth(aEdgeStart, aEdgeEnd) * (180.0 / Math.PI);
    //azimuth in degrees from aEdgeStart to the target point
    double reverseAngle = ellipsoid.forwardAzimuthOfCoordinates(aEdgeStart.getX(), aEdgeStart.getY(), targetX, targetY) * (180.0 / Math.PI);
    if (partInSource) {
      return directAngle <= reverseAngle;
    }
    else {
      return directAngle >= reverseAngle;
    }
  }

  /**
   * True when l lies on the shorter longitude span between l1 and l2, endpoints included. For 170
   * and -170 the span wraps, so 180 is between and 0 is not.
   */
  private static boolean isBetween(double l1, double l2, double l) {
    double m1 = Math.min(l1, l2);
    double m2 = Math.max(l1, l2);
    if (l == m1 || l == m2) {
      //consider coincident endpoint requests as within
      return true;
    }
    boolean outer = l >= m1 && l < m2;
    if (m2 - m1 < 180.0) {
      return outer;
    }
    else {
      return !outer;
    }
  }
                                   

  @Override
  public boolean coincides(ILcdPoint aFirst, ILcdPoint aSecond) {
    // Strictly less than the tolerance, unlike the planar version.
    return ellipsoid.geodesicDistance(aFirst, aSecond) < fTolerance;
  }


  @Override
  public ILcdPoint interpolate(ILcdPoint aFirst, ILcdPoint aSecond, double ratio) {
    return interpolateGeodesic(aFirst, aSecond, ratio);
  }
}
