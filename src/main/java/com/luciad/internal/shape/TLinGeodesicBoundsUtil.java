package com.luciad.internal.shape;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geodesy.TLinSphereUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import java.util.ArrayList;

public class TLinGeodesicBoundsUtil {

  /**
   * Read once at class load. Setting the system property "com.luciad.geodesic.bounds.legacy" to
   * true selects the sampled algorithm for every call in the JVM.
   */
  private static final boolean useLegacyBounds = isLegacyBoundsEnabled();

  private static boolean isLegacyBoundsEnabled() {
    try {
      // A security manager may forbid reading properties. The connected algorithm is then used.
      return Boolean.getBoolean("com.luciad.geodesic.bounds.legacy");
    } catch (SecurityException e) {
      // Ignore
      return false;
    }
  }

  /**
   * The golden-section ratio (3 - sqrt 5)/2 ≈ 0.382, used as the step fraction when a parabolic
   * step is rejected.
   */
  private static final double GOLDEN_SECTION = (3.0 - Math.sqrt(5.0)) / 2.0;

  private static final boolean DEBUG = false;
  private static ArrayList<ILcdPoint> iterativePoints;

  /**
   * <p>Calculates the three-dimensional bounds of the given <code>ILcdPolyline</code>. The
   * bounds are the smallest rectangle and height range containing the <code>ILcdPolyline</code>
   * points.</p>
   *
   * <p>In the 2D case the points are considered to be on an <code>ILcdEllipsoid</code>, and the
   * horizontal bounds are calculated as such.</p>
   *
   * @param aPolyline   The input polyline.
   * @param aEllipsoid  The reference ellipsoid.
   * @param aBoundsSFCT The smallest rectangle and height range containing the given polyline
   *                    points.
   */
  public static void calculate3DBounds(ILcdPolyline aPolyline,
                                       ILcdEllipsoid aEllipsoid,
                                       ILcd3DEditableBounds aBoundsSFCT) {

    // The horizontal bounds is calculated using the geodesic calculator.
    calculate2DBounds(aPolyline, aEllipsoid, aBoundsSFCT);
    // The depth bounds can be calculated without the geodesic calculator.
    calculateBoundsDepth(aPolyline, aBoundsSFCT);
  }

  /**
   * <p>Calculates the three-dimensional bounds of the given <code>ILcdPolygon</code>. The
   * bounds are the smallest rectangle and height range containing the <code>ILcdPolygon</code>
   * points.</p>
   *
   * <p>In the 2D case the points are considered to be on an <code>ILcdEllipsoid</code>, and the
   * horizontal bounds are calculated as such.</p>
   *
   * @param aPolygon    The input polygon.
   * @param aEllipsoid  The reference ellipsoid.
   * @param aBoundsSFCT The smallest rectangle and height range containing the given polygon
   *                    points.
   */
  public static void calculate3DBounds(ILcdPolygon aPolygon,
                                       ILcdEllipsoid aEllipsoid,
                                       ILcd3DEditableBounds aBoundsSFCT) {

    // The horizontal bounds is calculated using the geodesic calculator.
    calculate2DBounds(aPolygon, aEllipsoid, aBoundsSFCT);
    // The depth bounds can be calculated without the geodesic calculator.
    calculateBoundsDepth(aPolygon, aBoundsSFCT);
  }

  /**
   * Calculates the depth bounds of the given <code>ILcdPointList</code>. The bounds are the
   * smallest depth range containing the <code>ILcdPolyline</code> points.
   *
   * @param aPolyline   The input polyline.
   * @param aBoundsSFCT The smallest height range containing the given polyline points.
   */
  public static void calculateBoundsDepth(ILcdPointList aPolyline,
                                     ILcd3DEditableBounds aBoundsSFCT) {

    int nr_of_points = aPolyline.getPointCount();

    // An empty list leaves the bounds untouched. The ternaries below therefore always pick the
    // infinities.
    if (nr_of_points == 0) {
      return;
    }

    double z_min = nr_of_points == 0 ? 0.0 : Double.POSITIVE_INFINITY;
    double z_max = nr_of_points == 0 ? 0.0 : Double.NEGATIVE_INFINITY;

    for (int ptIdx = 0; ptIdx < nr_of_points; ptIdx++) {
      double z = aPolyline.getPoint(ptIdx).getZ();
      if (z < z_min) {
        z_min = z;
      }
      if (z > z_max) {
        z_max = z;
      }
    }

    // Only the z origin and depth are replaced. The x/y location is kept, so the 2D bounds must be
    // computed first, as the 3D methods do.
    aBoundsSFCT.move3D(aBoundsSFCT.getLocation().getX(), aBoundsSFCT.getLocation().getY(), z_min);
    aBoundsSFCT.setDepth(z_max - z_min);
  }

  /**
   * <p>Calculates the horizontal bounds of the given <code>ILcdPolyline</code>. The bounds are
   * the smallest horizontal rectangle containing the <code>ILcdPolyline</code> points.</p>
   *
   * @param aPolyline   The input polyline.
   * @param aEllipsoid  The reference elliposid.
   * @param aBoundsSFCT The smallest horizontal rectangle containing the given polyline points.
   */
  public static void calculate2DBounds(ILcdPolyline aPolyline,
                                       ILcdEllipsoid aEllipsoid,
                                       ILcd2DEditableBounds aBoundsSFCT) {
    calculate2DBounds(aPolyline, false, aEllipsoid, aBoundsSFCT);
  }

  /**
   * <p>Calculates the horizontal bounds of the given <code>ILcdPolygon</code>. The bounds are
   * the smallest horizontal rectangle containing the <code>ILcdPolygon</code> points.</p>
   *
   * <p>In the 2D case the points are considered to be on an <code>ILcdEllipsoid</code>, and the
   * horizontal bounds are calculated as such.</p>
   *
   * @param aPolygon    The input polygon.
   * @param aEllipsoid  The reference elliposid.
   * @param aBoundsSFCT The smallest horizontal rectangle containing the given polyline points.
   */
  public static void calculate2DBounds(ILcdPolygon aPolygon,
                                       ILcdEllipsoid aEllipsoid,
                                       ILcd2DEditableBounds aBoundsSFCT) {
    calculate2DBounds(aPolygon, true, aEllipsoid, aBoundsSFCT);

    // There is still one case left to handle. If the current bounds span the entire width of
    // the globe horizontally, and the poles are inside the polygon, we know that they should
    // be included in the bounds.
    if (aBoundsSFCT.getWidth() >= 180.0) {
      if (aBoundsSFCT.getLocation().getY() < 0.0 && TLinSphereUtil.polygonContains2D(aPolygon, 0, -90)) {
        // South pole is inside the polygon. Include it in the bounds, and cover the entire width.
        aBoundsSFCT.setToIncludePoint2D(0, -90);
        // Width is forced to a full 360 because a ring enclosing a pole covers every longitude.
        aBoundsSFCT.setWidth(360.0);
      } else if (aBoundsSFCT.getLocation().getY() + aBoundsSFCT.getHeight() > 0.0 && TLinSphereUtil.polygonContains2D(aPolygon, 0, 90)) {
        // North pole is inside the polygon. Include it in the bounds, and cover the entire width.
        aBoundsSFCT.setToIncludePoint2D(0, 90);
        aBoundsSFCT.setWidth(360.0);
      }
    }

  }

  public static void calculate2DBounds(ILcdPointList aPointList,
                                       boolean aClosePolygon,
                                       ILcdEllipsoid aEllipsoid,
                                       ILcd2DEditableBounds aBoundsSFCT) {
    if (useLegacyBounds) {
      calculate2DBoundsSampled(aPointList, aClosePolygon, aEllipsoid, aBoundsSFCT);
    } else {
      calculate2DBoundsConnected(aPointList, aClosePolygon, aEllipsoid, aBoundsSFCT);
    }
  }

  private static void calculate2DBoundsSampled(ILcdPointList aPointList,
                                               boolean aClosePolygon,
                                               ILcdEllipsoid aEllipsoid,
                                               ILcd2DEditableBounds aBoundsSFCT) {
    int nr_of_points = aPointList.getPointCount();

    if (nr_of_points > 0) {
      TLcdLonLatPoint llp = new TLcdLonLatPoint();
      aBoundsSFCT.move2D(aPointList.getPoint(0));
      aBoundsSFCT.setWidth(0.0);
      aBoundsSFCT.setHeight(0.0);

      // Include the single points of the point list that define the edges of the polygon.
      for (int ptIndex = 1; ptIndex < nr_of_points; ptIndex++) {
        aBoundsSFCT.setToIncludePoint2D(aPointList.getPoint(ptIndex));
      }

      // Than include best guesses to where the curved edges have their maximum
      int nr_of_edges = aClosePolygon ? nr_of_points : nr_of_points - 1;
      for (int edge_index = 0; edge_index < nr_of_edges; edge_index++) {
        includeGeodesicSamples(aPointList.getPoint(edge_index),
                               aPointList.getPoint((edge_index + 1) % nr_of_points),
                               llp, aEllipsoid, aBoundsSFCT);
      }

      // Just to be on the safe side; some overlap the bounds
      double min_lon = aBoundsSFCT.getLocation().getX();
      double min_lat = aBoundsSFCT.getLocation().getY();
      double height = aBoundsSFCT.getHeight();
      // Sampled bounds can miss the true extreme between samples. The box is therefore padded by
      // 4% of its height below the bottom edge. Example: height 10 starting at 40 becomes height
      // 10.4 starting at 39.6. The top edge is not padded.
      final double f = 0.04;
      llp.move2D(min_lon, min_lat - f * height);
      aBoundsSFCT.setToIncludePoint2D(llp);
      aBoundsSFCT.setHeight(aBoundsSFCT.getHeight() + f * height);
    }
  }

  private static void includeGeodesicSamples(ILcdPoint aPoint1,
                                             ILcdPoint aPoint2,
                                             ILcd2DEditablePoint aTempPoint,
                                             ILcdEllipsoid aEllipsoid,
                                             ILcd2DEditableBounds aBoundsSFCT) {
    // Edges shorter than 1.4 degrees in both coordinates skip the distance computation, and the
    // distance is treated as 1.0. That puts them in the smallest sample class.
    double ar_dist = Math.abs(aPoint2.getX() - aPoint1.getX()) < 1.4 &&
                     Math.abs(aPoint2.getY() - aPoint1.getY()) < 1.4 ?
                     1.0 : TLcdSphereUtil.greatCircleDistance(aPoint1, aPoint2);

    // Up to 1.797 the loop adds a point at 1/2. Up to 17.97 it adds points at 1/4 through 3/4.
    // Beyond that it adds points at 1/6 through 5/6.
    double max = ar_dist < 1.7966691600213962 ? 2.0 :
                 ar_dist < 17.966691600213963 ? 4.0 : 6.0;

    for (int i = 1; i < max; i++) {
      aEllipsoid.geodesicPointSFCT(aPoint1, aPoint2, i / max, aTempPoint);
      aBoundsSFCT.setToIncludePoint2D(aTempPoint);
    }
  }

  private static void calculate2DBoundsConnected(ILcdPointList aPointList,
                                                        boolean aClosePolygon,
                                                        ILcdEllipsoid aEllipsoid,
                                                        ILcd2DEditableBounds aBoundsSFCT) {
    int nr_of_points = aPointList.getPointCount();

    if (nr_of_points > 0) {
      // Calculate the bounds without checking the geodesic, taking quickest route.
      calculateConnectedPointBounds(aPointList, aBoundsSFCT);

      // A closed polygon has as many edges as points. An open polyline has one fewer, so a single
      // point gives no edges.
      int nr_of_edges = aClosePolygon ? nr_of_points : nr_of_points - 1;
      if (aPointList instanceof ILcdPointList2) {
        ILcdPointList2 pointList2 = (ILcdPointList2) aPointList;
        // Two reusable points are swapped each edge, so the end of one edge becomes the start of
        // the next without a new allocation per point.
        ILcd3DEditablePoint point1 = aPointList.getPoint(0).cloneAs3DEditablePoint();
        ILcd3DEditablePoint point2 = point1.cloneAs3DEditablePoint();
        for (int i = 0; i < nr_of_edges; i++) {
          // The index wraps to 0, so a closed polygon's last edge returns to the first point.
          pointList2.getPointSFCT((i + 1) % nr_of_points, point2);
          extendBounds(point1, point2, aEllipsoid, aBoundsSFCT);

          ILcd3DEditablePoint x = point1;
          point1 = point2;
          point2 = x;
        }
      } else {
        ILcdPoint point1 = aPointList.getPoint(0);
        for (int i = 0; i < nr_of_edges; i++) {
          ILcdPoint point2 = aPointList.getPoint((i + 1) % nr_of_points);
          extendBounds(point1, point2, aEllipsoid, aBoundsSFCT);
          point1 = point2;
        }
      }
    }
  }

  /**
   * Calculates 2D bounds of a great circle defined by two <code>ILcdPoint</code> points.
   * Returns a maximum horizontal rectangle containing the great circle.
   *
   * @param aP0         <code>ILcdPoint</code> one.
   * @param aP1         <code>ILcdPoint</code> two.
   * @param aEllipsoid  The reference ellipsoid.
   * @param aBoundsSFCT The 2D bounds.
   */
  public static void calculate2DBounds(ILcdPoint aP0,
                                       ILcdPoint aP1,
                                       ILcdEllipsoid aEllipsoid,
                                       ILcd2DEditableBounds aBoundsSFCT) {
    // The box is reset to a single point, so earlier contents of aBoundsSFCT never leak into the
    // result.
    aBoundsSFCT.move2D(aP0.getX(), aP0.getY());
    aBoundsSFCT.setWidth(0.0);
    aBoundsSFCT.setHeight(0.0);

    aBoundsSFCT.setToIncludePoint2D(aP1);

    extendBounds(aP0, aP1, aEllipsoid, aBoundsSFCT);
  }

  /**
   * Calculates bounds of a geodesic of a given <code>ILcdPoint</code> edge and extends the
   * current bounds.
   *
   * @param aP1         <code>ILcdPoint</code> one.
   * @param aP2         <code>ILcdPoint</code> two.
   * @param aEllipsoid  The reference ellipsoid.
   * @param aBoundsSFCT The bounds.
   */
  public static void extendBounds(ILcdPoint aP1,
                                  ILcdPoint aP2,
                                  ILcdEllipsoid aEllipsoid,
                                  ILcd2DEditableBounds aBoundsSFCT) {
    // Nearly spherical ellipsoids (flattening below 0.005) go through a shortcut that skips short
    // or steep edges. For those edges the geodesic is assumed to stay inside the endpoint bounds
    // within tolerance.
    if (aEllipsoid.getF() < 0.005) {
      extendBoundsSphere(aP1, aP2, aEllipsoid, aBoundsSFCT);
    } else {
      extendBoundsByEdge(aP1, aP2, aEllipsoid, aBoundsSFCT);
    }
  }

  private static void extendBoundsSphere(ILcdPoint aP1, ILcdPoint aP2,
                                        ILcdEllipsoid aEllipsoid,
                                        ILcd2DEditableBounds aBoundsSFCT) {
    double delta_lon = aP2.getX() - aP1.getX();

    // Edges spanning less than 0.05 degrees of longitude are never expanded. For wider bands, an
    // edge is skipped once |dLat/dLon| exceeds the band's threshold. Example: dLon=1 with
    // dLat=0.01 gives slope 0.01 > 0.0063, so it is skipped. Edges 10 degrees or wider always get
    // the full search.
    if (delta_lon < 0.05 && delta_lon > -0.05) {
      return;
    } else if (delta_lon < 0.15  && delta_lon > -0.15){
      double slope = (aP2.getY() - aP1.getY()) / (delta_lon);
      if (slope < -0.00063 || slope > 0.00063) {
        return;
      }
    } else if (delta_lon < 0.5  && delta_lon > -0.5){
      double slope = (aP2.getY() - aP1.getY()) / (delta_lon);
      if (slope < -0.0021 || slope > 0.0021) {
        return;
      }
    } else if (delta_lon < 1.5  && delta_lon > -1.5){
      double slope = (aP2.getY() - aP1.getY()) / (delta_lon);
      if (slope < -0.0063 || slope > 0.0063) {
        return;
      }
    } else if (delta_lon < 10  && delta_lon > -10){
      double slope = (aP2.getY() - aP1.getY()) / (delta_lon);
      if (slope < -0.045 || slope > 0.045) {
        return;
      }
    }

    extendBoundsByEdge(aP1, aP2, aEllipsoid, aBoundsSFCT);
  }

  private static void extendBoundsByEdge(ILcdPoint aP1,
                                         ILcdPoint aP2,
                                         ILcdEllipsoid aEllipsoid,
                                         ILcd2DEditableBounds aBoundsSFCT) {
    // ay1 and ay2 are absolute latitudes. The edge is handed on with the point nearer the equator
    // first, so the search runs toward the endpoint on the pole side.
    double ay1 = aP1.getY() >= 0.0 ? aP1.getY() : -aP1.getY();
    double ay2 = aP2.getY() >= 0.0 ? aP2.getY() : -aP2.getY();

    if (ay1 > ay2) {
      if (aP1.getY() > 0.0) {
        extendBoundsNorth(aP2, aP1, aEllipsoid, aBoundsSFCT);
      } else {
        extendBoundsSouth(aP2, aP1, aEllipsoid, aBoundsSFCT);
      }
    } else if (ay1 < ay2) {
      if (aP2.getY() > 0.0) {
        extendBoundsNorth(aP1, aP2, aEllipsoid, aBoundsSFCT);
      } else {
        extendBoundsSouth(aP1, aP2, aEllipsoid, aBoundsSFCT);
      }
    } else {
      // When both ends have equal |latitude| and opposite hemispheres (or a zero latitude), no
      // search is done.
      if (aP1.getY() * aP2.getY() > 0) {
        if (aP1.getY() > 0.0) {
          extendBoundsNorth(aP1, aP2, aEllipsoid, aBoundsSFCT);
        } else {
          extendBoundsSouth(aP1, aP2, aEllipsoid, aBoundsSFCT);
        }
      }
    }
  }

  // we know that the latitude of the middle point is larger than the smallest of |latitude of p1, latitude of p2|
  private static void extendBoundsNorth(ILcdPoint aP1,
                                        ILcdPoint aP2, ILcdEllipsoid aEllipsoid,
                                        ILcd2DEditableBounds aBoundsSFCT) {

    if (!LatitudeDiffTable.isWithinLatitudeBounds(aP1, aP2, aEllipsoid, aBoundsSFCT, true)) {
      return;
    }

    // The geodesic is sampled just short of aP2. Since aP2 has the larger |latitude|, a bulge
    // beyond it shows up as a latitude above aP2's.
    double s = 0.9998;
    TLcdLonLatPoint p = new TLcdLonLatPoint();
    aEllipsoid.geodesicPointSFCT(aP1, aP2, s, p);

    // The apex lies past the sample only if the latitude at s=0.9998 already exceeds aP2's
    // latitude. Otherwise the edge's latitude rises monotonically toward aP2, and the endpoint
    // already bounds it.
    if (p.getY() > aP2.getY()) {
      TLcdLonLatPoint p2 = new TLcdLonLatPoint();
      // The search result is used as a start point, with a 0.3 offset toward azimuth 0 (north).
      // The bounds are then grown to include the offset point rather than the apex itself, which
      // gives some margin above the apex.
      aEllipsoid.geodesicPointSFCT(findMaxLatitudeParam(aP1, aP2, s, p, aEllipsoid), .3, .0, p2);
      double new_height = p2.getY() - aBoundsSFCT.getLocation().getY();

      if (new_height > aBoundsSFCT.getHeight()) {
        aBoundsSFCT.setHeight(new_height);
      }
    }
  }

  private static void extendBoundsSouth(ILcdPoint aP1, ILcdPoint aP2,
                                        ILcdEllipsoid aEllipsoid,
                                        ILcd2DEditableBounds aBoundsSFCT) {

    if (!LatitudeDiffTable.isWithinLatitudeBounds(aP1, aP2, aEllipsoid, aBoundsSFCT, false)) {
      return;
    }

    double s = 0.9998;
    TLcdLonLatPoint p = new TLcdLonLatPoint();
    aEllipsoid.geodesicPointSFCT(aP1, aP2, s, p);

    if (p.getY() < aP2.getY()) {
      TLcdLonLatPoint p2 = new TLcdLonLatPoint();
      // The same margin trick as the north case, using azimuth 180 so the offset point lies south
      // of the minimum.
      aEllipsoid.geodesicPointSFCT(findMinLatitudeParam(aP1, aP2, s, p, aEllipsoid), .3, 180, p2);
      // Moving the origin down while growing the height by the same amount keeps the top edge
      // fixed.
      if (p2.getY() < aBoundsSFCT.getLocation().getY()) {
        aBoundsSFCT.setHeight(aBoundsSFCT.getHeight() +
                              aBoundsSFCT.getLocation().getY() - p2.getY());
        aBoundsSFCT.move2D(aBoundsSFCT.getLocation().getX(),
                           p2.getY());
      }
    }
  }

  /**
   * Brent-style minimisation over the geodesic parameter in [0,1], seeking the highest latitude.
   * Start points: v=0 with latitude of aP1, w=1 with latitude of aP2, and x=aS with the latitude
   * already sampled at aS. It returns a point on the geodesic, not the parameter itself, despite
   * the name.
   */
  static ILcdPoint findMaxLatitudeParam(ILcdPoint aP1, ILcdPoint aP2,
                                        double aS, ILcdPoint aP, ILcdEllipsoid aEllipsoid) {
    TLcdLonLatPoint p2 = new TLcdLonLatPoint();
    TLcdLonLatPoint p = new TLcdLonLatPoint();

    double TOL = 1.0 / aEllipsoid.getA();
    double CGOLD = GOLDEN_SECTION;

    double a = 0.0;
    double b = 1.0;
    double v = 0.0;
    double w = 1.0;
    double x = aS;
    double fv = aP1.getY();
    double fw = aP2.getY();
    double fx = aP.getY();
    double e = -aS;
    double d = e * CGOLD;
    int ITMAX = 100;

    for (int iter = 1; iter <= ITMAX; iter++) {
      double xm = 0.5 * (a + b);
      double tol1 = 0.0001 * x + 1.0e-10;
      double tol2 = 2.0 * tol1;
      // Stops once x lies within tolerance of the bracket midpoint. The geodesic point at x is
      // then recomputed, so the returned point always matches the final x.
      if (Math.abs(x - xm) <= (tol2 - 0.5 * (b - a))) {
        aEllipsoid.geodesicPointSFCT(aP1, aP2, x, p);
        return p;
      }
      // Tries a parabolic step through v, w and x. The step is rejected for a golden-section step
      // if it lands outside [a,b] or is not smaller than half the step before last.
      if (Math.abs(e) > tol1) {
        double r = (x - w) * (fx - fv);
        double q = (x - v) * (fx - fw);
        double pp = (x - v) * q - (x - w) * r;
        q = 2.0 * (q - r);
        if (q > 0.0) {
          pp = -pp;
        }
        q = Math.abs(q);
        double etemp = e;
        e = d;
        if (Math.abs(pp) >= Math.abs(0.5 * q * etemp) ||
            pp <= q * (a - x) || pp >= q * (b - x)) {
          d = CGOLD * (e = (x > xm ? a - x : b - x));
        } else {
          d = pp / q;
          double u = x + d;
          if (u - a < tol2 || b - u < tol2) {
            d = xm - x >= 0.0 ? tol1 : -tol1;
          }
        }
      } else {
        d = CGOLD * (e = (x > xm ? a - x : b - x));
      }
      // A step is never smaller than tol1, so each evaluation probes a new parameter value.
      double u = (Math.abs(d) >= tol1 ? x + d : (d >= 0.0 ? x + tol1 : x - tol1));

      aEllipsoid.geodesicPointSFCT(aP1, aP2, u, p);
      double fu = p.getY();

      // Here latitude is the quantity maximised, so the comparison is >= rather than the <= of a
      // usual minimiser. p2 keeps the best point found so far.
      if (fu >= fx) {
        if (u >= x) {
          a = x;
        } else {
          b = x;
        }
        v = w;
        w = x;
        x = u;
        fv = fw;
        fw = fx;
        fx = fu;
        p2.move2D(p);
      } else {
        if (u < x) {
          a = u;
        } else {
          b = u;
        }
        if (fu >= fw || w == x) {
          v = w;
          w = u;
          fv = fw;
          fw = fu;
        } else if (fu >= fv || v == x || v == w) {
          v = u;
          fv = fu;
        }
      }
      // The latitude gain in degrees is converted to radians and compared with 1/a. This compares
      // the gain as an arc on a unit sphere against one unit of the semi-major axis. If a is in
      // metres, that is about one metre of latitude.
      if ((fx - fw) * (Math.PI / 180.0) < TOL) {
        return p2;
      }
    }
    // After ITMAX iterations the best point so far is returned. That point can still be unset if
    // no step ever improved on fx.
    return p2;
  }

  /**
   * This is the mirror of findMaxLatitudeParam. Every comparison is reversed, so it converges on
   * the lowest latitude along the geodesic.
   */
  private static ILcdPoint findMinLatitudeParam(ILcdPoint aP1, ILcdPoint aP2,
                                                double aS, ILcdPoint aP, ILcdEllipsoid aEllipsoid) {
    TLcdLonLatPoint p2 = new TLcdLonLatPoint();
    TLcdLonLatPoint p = new TLcdLonLatPoint();

    double TOL = 1.0 / aEllipsoid.getA();
    double CGOLD = GOLDEN_SECTION;

    double a = 0.0;
    double b = 1.0;
    double v = 0.0;
    double w = 1.0;
    double x = aS;
    double fv = aP1.getY();
    double fw = aP2.getY();
    double fx = aP.getY();
    double e = -aS;
    double d = e * CGOLD;
    int ITMAX = 100;

    for (int iter = 1; iter <= ITMAX; iter++) {
      double xm = 0.5 * (a + b);
      double tol1 = 0.0001 * x + 1.0e-10;
      double tol2 = 2.0 * tol1;
      if (Math.abs(x - xm) <= (tol2 - 0.5 * (b - a))) {
        aEllipsoid.geodesicPointSFCT(aP1, aP2, x, p);
        return p;
      }
      if (Math.abs(e) > tol1) {
        double r = (x - w) * (fx - fv);
        double q = (x - v) * (fx - fw);
        double pp = (x - v) * q - (x - w) * r;
        q = 2.0 * (q - r);
        if (q > 0.0) {
          pp = -pp;
        }
        q = Math.abs(q);
        double etemp = e;
        e = d;
        if (Math.abs(pp) >= Math.abs(0.5 * q * etemp) ||
            pp <= q * (a - x) || pp >= q * (b - x)) {
          d = CGOLD * (e = (x > xm ? a - x : b - x));
        } else {
          d = pp / q;
          double u = x + d;
          if (u - a < tol2 || b - u < tol2) {
            d = xm - x >= 0.0 ? tol1 : -tol1;
          }
        }
      } else {
        d = CGOLD * (e = (x > xm ? a - x : b - x));
      }
      double u = (Math.abs(d) >= tol1 ? x + d : (d >= 0.0 ? x + tol1 : x - tol1));

      aEllipsoid.geodesicPointSFCT(aP1, aP2, u, p);
      double fu = p.getY();
      if (fu <= fx) {
        if (u >= x) {
          a = x;
        } else {
          b = x;
        }
        v = w;
        w = x;
        x = u;
        fv = fw;
        fw = fx;
        fx = fu;
        p2.move2D(p);
      } else {
        if (u < x) {
          a = u;
        } else {
          b = u;
        }
        if (fu <= fw || w == x) {
          v = w;
          w = u;
          fv = fw;
          fw = fu;
        } else if (fu <= fv || v == x || v == w) {
          v = u;
          fv = fu;
        }
      }
      // The stop test mirrors the north case: the drop in latitude, in radians, below 1/a.
      if ((fw - fx) * (Math.PI / 180.0) < TOL) {
        return p2;
      }
    }
    return p2;
  }

  /**
   * Builds bounds from the vertices alone. Longitudes are unwrapped so that each step takes the
   * shorter way around. Example: from 170 to -170 the difference of -340 becomes +20, so max_lon
   * is 190 and the bounds cross the antimeridian instead of spanning 340 degrees. The list must
   * not be empty.
   */
  public static void calculateConnectedPointBounds(ILcdPointList aPointList,
                                                   ILcd2DEditableBounds aBoundsSFCT) {
    double min_lon = aPointList.getPoint(0).getX();
    double max_lon = min_lon;

    double min_lat = aPointList.getPoint(0).getY();
    double max_lat = min_lat;

    double xOld = min_lon;
    double x;
    double y;
    ILcdPointList2 pointList2 = null;
    if (aPointList instanceof ILcdPointList2) {
      pointList2 = (ILcdPointList2)aPointList;
    }

    for (int i = 1; i < aPointList.getPointCount(); i++) {

      if (pointList2 != null) {
        x = pointList2.getX(i);
        y = pointList2.getY(i);
      } else {
        ILcdPoint point = aPointList.getPoint(i);
        x = point.getX();
        y = point.getY();
      }

      if (y > max_lat) {
        max_lat = y;
      }
      if (y < min_lat) {
        min_lat = y;
      }

      double diff = x - xOld;
      if (diff > 180.0) {
        diff = diff - 360.0;
      } else if (diff < -180.0) {
        diff = diff + 360.0;
      }

      if (diff > 0.0) {
        if (xOld + diff > max_lon) {
          max_lon = xOld + diff;
        }
      } else {
        if (xOld + diff < min_lon) {
          min_lon = xOld + diff;
        }
      }

      // xOld tracks the unwrapped longitude, so accumulated steps can move it beyond [-180, 180].
      xOld = xOld + diff;
    }

    aBoundsSFCT.move2D(min_lon, min_lat);
    aBoundsSFCT.setWidth(max_lon - min_lon);
    aBoundsSFCT.setHeight(max_lat - min_lat);

  }

  private static void addIterativePoint(ILcdPoint aPoint) {

    if (iterativePoints == null) {
      iterativePoints = new ArrayList<ILcdPoint>();
    }
    iterativePoints.add(aPoint);
  }

  /**
   * These fail with a NullPointerException until addIterativePoint has created the list. The list
   * is static and shared by every caller.
   */
  public static void clearIterativePoints() {
    iterativePoints.clear();
  }

  public static ArrayList<ILcdPoint> getIterativePoints() {
    return iterativePoints;
  }

  public static int getIterativePointsCount() {
    return iterativePoints.size();
  }
}
