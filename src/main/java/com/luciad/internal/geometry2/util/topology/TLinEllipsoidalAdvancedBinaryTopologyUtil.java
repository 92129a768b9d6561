package com.luciad.internal.geometry2.util.topology;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;

/**
 * Geodetic advanced binary topology computation utility. Computation tools essentially for internal purposes.
 *
 * <p>
 * <strong>Thread safety</strong>
 * By default, this class is not thread-safe, unless otherwise specified by a method or field.
 * </p>
 *
 */
public class TLinEllipsoidalAdvancedBinaryTopologyUtil extends ALinAdvancedBinaryTopologyUtil implements ILinAdvancedBinaryTopologyUtil {

  private ILcdEllipsoid fEllipsoid;

  /**
   * Constructor that initializes the ellipsoid and the tolerance.
   *
   * @param aEllipsoid The ellipsoid.
   * @param aTolerance tolerance.
   */
  public TLinEllipsoidalAdvancedBinaryTopologyUtil(ILcdEllipsoid aEllipsoid, double aTolerance) {
    super(aTolerance);
    fEllipsoid = aEllipsoid;
  }

  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
  }

  @Override
  public ILcd2DEditablePoint createNewPoint() {
    return new TLcdLonLatPoint();
  }

  @Override
  public ILcd2DEditableBounds createNewBounds(double aOriginX, double aOriginY, double aWidth, double aHeight) {
    return new TLcdLonLatBounds(aOriginX, aOriginY, aWidth, aHeight);
  }

  @Override
  public double computeDistance(ILcdPoint aP0, ILcdPoint aP1) {
    return fEllipsoid.geodesicDistance(aP0, aP1);
  }

  @Override
  @SuppressWarnings("SuspiciousNameCombination")
  public ILcd2DEditablePoint computePoint(ILcdPoint aP0, ILcdPoint aP1, double aParameter) {
    TLcdLonLatPoint point = new TLcdLonLatPoint();
    fEllipsoid.geodesicPointSFCT(aP0, aP1, aParameter, point);
    return point;
  }

  @Override
  public boolean inside(final ILcdPoint aPoint, final ILcdPolygon aPolygon) {
    int npoints = aPolygon.getPointCount();
    double x = aPoint.getX();
    double y = aPoint.getY();
    int hits = 0;
    double xSave = 0.0;
    int i = 0;

    // Skip to different point.
    for (; i < npoints && aPolygon.getPoint(i).getX() == x; i++) {}
    if (i >= npoints) {
      // All points have x == lon_p.  Should not occur, really.
      i = 0;
    }
    ILcdBounds bounds = aPolygon.getBounds();
    // The ray runs along the point's meridian. It goes north when the bounds' mid-latitude is
    // below zero, otherwise south.
    boolean northRay = (bounds.getLocation().getY() + (bounds.getHeight() / 2)) < 0;
    for (int n = 0; n < npoints; n++) {
      int j;
      j = (i + 1) % npoints;
      double dx = aPolygon.getPoint(j).getX() - aPolygon.getPoint(i).getX();
      // Edges with no longitude change, or a change of exactly 180, are skipped and never count.
      if (dx == 0 || dx == 180 || dx == -180) {
        i = j;
        continue;
      }
      double EPSILON = 1.e-15;
      // Special test for points that match an x value, where if the
      // segment of the path is higher or lower than the x value
      // we determine that the ray has clearly intersected (or not
      // intersected) the segment
      boolean is_vertex_touched = false;
      // Marks an edge that ends on the ray's meridian on the ray's side of the point. xSave keeps
      // that edge's start longitude for the next edge.
      if (Math.abs(aPolygon.getPoint(j).getX() - x) < EPSILON) {
        boolean above = aPolygon.getPoint(j).getY() >= y;
        if (above == northRay) {
          xSave = aPolygon.getPoint(i).getX();
          is_vertex_touched = true;
        }
      }
      // We consider the case where a ray touches a vertex and
      // travels in the same longitudinal direction as the ray
      // -- i.e. the ray slides along this vertex.  We really want
      // the in/out determination to just toggle back to what
      // it was on the previous segment, so we fudge the hits counter
      // to be one below or one above what an immediately previous hit
      // would have counted it as.  Note that there could be several
      // segments in sequence that slide along a vertex.
      if (Math.abs(aPolygon.getPoint(i).getX() - x) < EPSILON) {
        boolean above = aPolygon.getPoint(i).getY() >= y;
        if (above == northRay) {
          // Previous and next vertex lie on opposite sides of the meridian, so the boundary
          // crosses the ray here. Only parity is used, so this decrement toggles the result just
          // as a hit would.
          if ((xSave > x) != (aPolygon.getPoint(j).getX() > x)) {
            hits--;
          }
        }
        is_vertex_touched = true;
      }
      // The rest of the code will not work if either vertex touches
      // so we do not bother doing the processing for this segment.
      if (is_vertex_touched) {
        i = j;
        continue;
      }

      boolean intersects = intersectsRay(fEllipsoid, aPolygon.getPoint(i), aPolygon.getPoint(j), x, y, northRay);
      if (intersects) {
        hits++;
      }
      i = j;
    }
    // hits can become negative. In Java -1 % 2 is -1, which is why the test is != 0 and not == 1.
    return ((hits % 2) != 0);
  }

  @Override
  public ILcdBounds createBoundsTolerance(ILcdPoint point) {
    return createBoundsTolerance(point, fTolerance);
  }

  @Override
  public ILcdBounds createBoundsTolerance(ILcdPoint point, double epsilon) {
    double x = point.getX();
    double y = point.getY();
    // sin(90 - |lat|) equals cos(lat), so dLon is dLat / cos(lat); e.g. at latitude 60 it is twice
    // dLat. At |lat| = 90 the divisor is zero and dLon is infinite.
    final double dLon = (epsilon * TLcdConstant.RAD2DEG) / (fEllipsoid.getB() * Math.sin((90.0 - Math.abs(y)) * TLcdConstant.DEG2RAD));
    final double dLat = (epsilon * TLcdConstant.RAD2DEG / fEllipsoid.getB());
    return new TLcdLonLatBounds(x - dLon, y - dLat, 2 * dLon, 2 * dLat);
  }

  @Override
  public boolean intersectsTolerance(ILcdBounds aBounds1, ILcdBounds aBounds2) {
    return extendBounds(aBounds1, fTolerance).interacts2D(aBounds2);
  }

  @Override
  public ILcd2DEditableBounds extendBounds(ILcdBounds aBounds, double aEpsilon) {
    ILcdPoint locationSW = aBounds.getLocation();
    double locationSW_y = locationSW.getY();
    double locationSW_y_pos = locationSW_y > 0 ? locationSW_y : -locationSW_y;
    double locationSW_y_pos_2 = (locationSW_y + aBounds.getHeight()) > 0 ? (locationSW_y + aBounds.getHeight()) : -(locationSW_y + aBounds.getHeight());
    double dLon;
    // Uses the latitude edge farther from the equator, where a degree of longitude is shortest, so
    // the margin covers the whole bounds. E.g. bounds from 10 to 50 use 50.
    if (locationSW_y_pos < locationSW_y_pos_2) {
      dLon = aEpsilon / (fEllipsoid.getA() * Math.sin((90.0 - locationSW_y_pos_2) * TLcdConstant.DEG2RAD));
    } else {
      dLon = aEpsilon / (fEllipsoid.getA() * Math.sin((90.0 - locationSW_y_pos) * TLcdConstant.DEG2RAD));
    }
    dLon *= TLcdConstant.RAD2DEG;
    final double dLat = (aEpsilon / fEllipsoid.getA()) * TLcdConstant.RAD2DEG;
    return new TLcdLonLatBounds(locationSW.getX() - dLon, locationSW_y - dLat, aBounds.getWidth() + 2 * dLon, aBounds.getHeight() + 2 * dLat);
  }

  /**
   * Used by inside above.
   * Tests whether the edge from aP1 to aP2 crosses the ray that goes north
   * or south from the given longitude and latitude.
   * It currently doesn't handle the case where there are
   * more than one wrapping in longitude.
   */
  @SuppressWarnings("LocalCanBeFinal")
  private boolean intersectsRay(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2,
                                double aLonP, double aLatP, boolean aNorthRay) {
    // For the assumptions herein to be valid, the extent of the polygon
    // in latitude should not be comparable to a
    // hemisphere, and the ellipsoid should not be too eccentric.
    // It is not clear how to handle the wrapping of longitude values.
    // It does not appear to be handled correctly if the ray joining
    // [p1] and [p2] crosses the anti-meridian.
    double a1 = TLcdCartesian.normalizeAngle(aP1.getX());
    double a2 = TLcdCartesian.normalizeAngle(aP2.getX());
    // The edge must span the point's longitude. The span is taken the short way around.
    if (!isAngleBetween(a1, a2, aLonP)) {
      return false;
    }
    boolean wrapAround = Math.abs(a2 - a1) > 180;
    // After this step aP1 is the western end. E.g. a1=170, a2=-170 wraps and has a1 > a2, so there
    // is no swap.
    boolean needSwap = (wrapAround != (a1 > a2));
    if (needSwap) {
      // Swap so we can assume p1 is west of p2.
      //It may wrap.
      ILcdPoint temp = aP1;
      aP1 = aP2;
      aP2 = temp;
    }
    // Make the arc always point east.
    double rad2deg = 180d / Math.PI;
    double azim1 = rad2deg * aEllipsoid.forwardAzimuth2D(aP1, aP2);
    double azim2 = rad2deg * aEllipsoid.forwardAzimuth2D(aP1.getX(), aP1.getY(), aLonP, aLatP);
    if (aNorthRay) {
      // Azimuths run clockwise from north. With aP1 to the west, an edge azimuth at most the
      // azimuth towards the point means the edge passes at or north of the point.
      return azim1 <= azim2;
    } else {
      return azim1 >= azim2;
    }
  }

  /**
   * Crude but fast for now.
   * @param aAngle1 The first angle defining the range.
   * @param aAngle2 The second angle defining the range.
   * @param aAngle The angle to check if it is within or outside the range.
   * @return <code>true</code> if the angle is within the range; <code>false</code> otherwise.
   */
  private static boolean isAngleBetween(double aAngle1, double aAngle2, double aAngle) {
    double a1 = Math.min(aAngle1, aAngle2);
    double a2 = Math.max(aAngle1, aAngle2);
    // The range endpoints always count as between.
    if (aAngle == a1 || aAngle == a2) {
      return true;
    }
    boolean between = (aAngle >= a1 && aAngle < a2);
    // Spans of 180 or more are taken as the complement across ±180. E.g. for 170 and -170, 175 is
    // between and 0 is not.
    return ((a2 - a1) < 180) ? between : !between;
  }

  @Override
  public boolean equal2DTolerance(ILcdPoint aP1, ILcdPoint aP2) {
    // The comparison is strict: a distance equal to the tolerance is not equal, and a tolerance of
    // 0 makes no two points equal.
    return fEllipsoid.geodesicDistance(aP1, aP2) < fTolerance;
  }
}
