/*
 * Models a geodesic ellipse or elliptical arc on an ellipsoid and keeps its relate topology, and
 * offers static helpers other code calls with raw ellipse parameters. The constructor builds the
 * boundary as a ShapeRing tied to the shared GeodesicShapeTopology, which also serves as the
 * topology returned to the base class. The helpers all place points the same way: a math angle,
 * counterclockwise from east, gives the radius through EllipseMath.radiusAtAngle after the
 * rotation is subtracted, and becomes the azimuth 90 minus angle for Ellipsoid.geodesicPointSFCT.
 * On that basis they compute geographic bounds, run Brent searches over the arc parameter for the
 * nearest or farthest point, turn a dragged anchor into new axis or angle values, give tangent
 * bearings, and test whether points lie on the curve.
 */
package com.luciad.internal.area;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointList;
import com.luciad.internal.f.intersect.ArcShapeUtil;
import com.luciad.internal.arc.ShapeRelationTester;
import com.luciad.internal.circle.ArcLengthIntegrator;
import com.luciad.internal.g.topology.GeodesicShapeTopology;
import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.internal.geometry.area.ShapeRing;
import com.luciad.math.geometry.EllipseMath;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.geodesic.EditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.Ellipse;
import com.luciad.shape.shape2D.Ellipse2D2;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.GeodesicSegment;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.util.function.Consumer;

/**
 * An instance of this class computes the surface of an ellipse and contains the topology of that ellipse.
 * Later it can determine the relation of other objects with this ellipse.
 */
public class ParameterTables extends EllipticalArea {

  /**
   * The tolerance for the distance of a point to the ellipse.
   */
  public static final double DISTANCE_TOLERANCE = 1e-3;

  /**
   * Relative tolerance factor, scaled by the radius of the ellipse.
   */
  public static final double ZERO_OFFSET = 0.0;

  /**
   * Serves both as the topology returned by getTopology and, through its geodesicContext, as the
   * geodesy given to each ring this class creates.
   */
  private GeodesicShapeTopology geodesyContext;

  /**
   * Relative tolerance, multiplied by the curve length to get the distance tolerance of the Brent
   * searches.
   */
  private static final double EPSILON = 1e-9;
  /**
   * Absolute floor on that distance tolerance, so short curves still get a usable stopping width.
   */
  private static final double TOLERANCE = 1e-6;

  /**
   * Creates a new topology for an ellipse.<br>
   * <p/>
   * Note that this class immediately creates and owns a copy of the definition of the ellipse. Meaning that any
   * changes to the definition in the ellipse need to be reflected through another call to the constructor.
   *
   * @param aShape The definition of the ellipse
   *
   * @throws CloneNotSupportedException
   */
  public ParameterTables(ILcdArc aShape, GeodesicShapeTopology aContext) throws CloneNotSupportedException {
    super(aShape);
    // The context is stored before buildBoundary, so the overridden getTopology and createCurve,
    // which read it, find it set if the build calls them.
    geodesyContext = aContext;
    buildBoundary();
  }

  /**
   * Writes the point with index aIndex into aArcPoint: ArcShapeUtil.arcPointAzimuth gives its
   * azimuth, and 90 minus that azimuth minus the rotation is the angle from the major axis used
   * for the radius.
   */
  public static void addArcPoint(int aIndex, ILcd2DEditablePoint aArcPoint, ILcdPoint aCenter, Ellipsoid aEllipsoid, double a, double b, double aRotAngle, double aStartAngle, double aArcAngle) {
    double rEll = ArcShapeUtil.arcPointAzimuth(aRotAngle, aStartAngle, aArcAngle, aIndex);
    double dEll = EllipseMath.radiusAtAngle(a, b, 90 - rEll - aRotAngle);
    aEllipsoid.geodesicPointSFCT(aCenter, dEll, rEll, aArcPoint);
  }

  @Override
  protected RingBase createCurve(SortablePoint[] aPoints, NodeArray aFactory) throws CloneNotSupportedException {
    return new ShapeRing(shape, aPoints, aFactory, geodesyContext.geodesicContext);
  }

  @Override
  protected RelateGeometry getTopology() {
    return geodesyContext;
  }

  /**
   * Treats the ellipse as a full turn: start angle 0 and arc angle 360.
   */
  public static ILcd2DEditableBounds createEllipse(Ellipse2D2 aShape, Ellipsoid aEllipsoid) {
    return createEllipseBounds(aShape, aShape.getCenter(), 0, 360, aShape.getRotAngle(), aShape.getA(), aShape.getB(), aEllipsoid);
  }

  public static ILcd2DEditableBounds createEllipseFromShape(Ellipse aShape, Ellipsoid aEllipsoid) {
    return createEllipseBounds(aShape, aShape.getCenter(), aShape.getStartAngle(), aShape.getArcAngle(), aShape.getRotAngle(), aShape.getA(), aShape.getB(), aEllipsoid);
  }

  /**
   * Builds a lon/lat box that is grown by each candidate extreme point of the arc, both arc end
   * points, a pole if the shape contains one, and, for larger boxes, 64 sample points.
   */
  private static ILcd2DEditableBounds createEllipseBounds(ILcdCurve aEllipseShape, ILcdPoint aCenterPoint, double aStartAngle, double aArcAngle, double aRotAngle, double a, double b, Ellipsoid aEllipsoid) {
    double rad = Math.toRadians(aRotAngle);
    double cos = Math.cos(rad);
    double sin = Math.sin(rad);
    double cosa = a * cos;
    double sina = a * sin;
    double cosb = b * cos;
    double sinb = b * sin;

    double[] tvalues = new double[4];

    // These parameter values zero the derivatives of the rotated planar x and y, so they mark the
    // east, west, north and south extremes. With rotation 0, t0 is 0, giving (a, 0), and t1 is
    // pi/2, giving (0, b).
    tvalues[0] = Math.atan2(-sinb, cosa);
    tvalues[1] = Math.atan2(cosb, sina);

    // the other two are the first two + Pi
    tvalues[2] = tvalues[0] + Math.PI;
    tvalues[3] = tvalues[1] + Math.PI;

    // Each extreme is pushed outward by 0.1 percent of the larger semi-axis, so the box is
    // slightly larger than the true extent. For a = 1000, the pad is 1.
    double tolAng = Math.max(a, b) / 1000.0;

    ILcd2DEditableBounds bounds = new GeoBox2D();
    EditablePoint destPoint = new EditablePoint();
    for (int i = 0; i < tvalues.length; i++) {
      // get the rotated point on the ellipse
      double sinVal = Math.sin(tvalues[i]);
      double cosVal = Math.cos(tvalues[i]);
      double x1 = cosa * cosVal - sinb * sinVal;
      double y1 = sina * cosVal + cosb * sinVal;

      // get the angle of the point.
      double angle = Math.toDegrees(Math.atan2(y1, x1));
      // An extreme counts only when its direction lies inside the arc, so a partial arc is not
      // widened by points it does not reach.
      if (EllipseMath.isAngleInArc(aStartAngle, aArcAngle, angle)) {
        double d = Math.sqrt(x1 * x1 + y1 * y1) + tolAng;
        // The planar angle is turned into an azimuth (90 minus angle) before the point is placed
        // on the ellipsoid at the padded distance.
        aEllipsoid.geodesicPointSFCT(aCenterPoint, d, 90.0 - angle, destPoint);
        bounds.setToIncludePoint2D(destPoint);
      }
    }

    //check the beginning and ending point of the arc
    aEllipseShape.computePointSFCT(0.0, destPoint);
    bounds.setToIncludePoint2D(destPoint);
    aEllipseShape.computePointSFCT(1.0, destPoint);
    bounds.setToIncludePoint2D(destPoint);

    //use the contains function to say if the proper top and bottom of the geobox are part of the destShape
    destPoint.move2D(0.0, 90.0);
    if (aEllipseShape.contains2D(destPoint)) {
      bounds.setToIncludePoint2D(destPoint);
      bounds.move2D(-180, bounds.getLocation().getY());
      bounds.setWidth(360);
    }
    destPoint.move2D(0.0, -90.0);
    if (aEllipseShape.contains2D(destPoint)) {
      bounds.setToIncludePoint2D(destPoint);
      bounds.move2D(-180, bounds.getLocation().getY());
      bounds.setWidth(360);
    }

    // for larger bounds, also include sample points along the ellipse
    if (bounds.getWidth() < 2 && bounds.getHeight() < 2) {
      return bounds;
    }

    // 8 per segment in sampleAngles, which yields 64 angles in all.
    int vertPointCount = 64 / 8;
    for (double angle : sampleAngles(a, b, vertPointCount)) {
      // The sample angles are measured from the major axis, so the rotation is added before the
      // arc test and subtracted again from the azimuth.
      if (EllipseMath.isAngleInArc(aStartAngle, aArcAngle, angle + aRotAngle)) {
        double d = EllipseMath.radiusAtAngle(a, b, angle);
        aEllipsoid.geodesicPointSFCT(aCenterPoint, d, 90.0 - angle - aRotAngle, destPoint);
        bounds.setToIncludePoint2D(destPoint);
      }
    }

    return bounds;
  }

  /**
   * Returns pointCount * 8 angles in degrees from the major axis over the full turn. The first
   * quadrant is split at dist1 = 90 * b / (a + b) into two runs of pointCount steps, and then
   * mirrored to fill 90 to 180 and 180 to 360. With a = b, dist1 is 45, so the steps are 5.625
   * degrees each.
   */
  private static double[] sampleAngles(double a, double b, int pointCount) {
    double[] angles = new double[pointCount * 8];

    double dist1 = 90 * b / (a + b);
    angles[0] = 0;
    for (int i = 1; i < pointCount; i++) {
      angles[i] = i / ((double) pointCount) * dist1;
    }
    angles[pointCount] = dist1;
    for (int i = 1; i < pointCount; i++) {
      angles[i + pointCount] = dist1 + i / ((double) pointCount) * (90 - dist1);
    }
    angles[pointCount * 2] = 90.0;
    for (int i = 1; i < pointCount * 2; i++) {
      angles[i + pointCount * 2] = 180.0 - angles[i];
    }
    angles[pointCount * 4] = 180.0;
    for (int i = 1; i < pointCount * 4; i++) {
      angles[i + pointCount * 4] = 360 - angles[i];
    }
    return angles;
  }

  // Minimum distance over the ellipse
  public static double findMinimumDistance(ILcdArc aEllipseShape, Ellipsoid aEllipsoid, final ILcdPoint aAnchorPoint, ILcd2DEditablePoint aNearestPoint) {
    final GeodesicPoint point = new GeodesicPoint();
    // Corner 4 is the point used when the curve is too short to search.
    aEllipseShape.corner2DEditablePointSFCT(4, point);
    double length = computeLength(aEllipseShape, aEllipsoid);

    double ax = 0.;
    double bx = 1.;
    double A_GOLDEN = (3 - Math.sqrt(5)) / 2.0;
    double v, w, x, u, fv, fw, fx, fu, test1;

    // Example: a length of 1e6 gives tol1 = max(1e-6, 1e-3) = 1e-3. Dividing by the length gives a
    // parameter tolerance of 1e-9, and the iteration limit is 2 * ceil(21.53) + 1 = 45.
    double tol1 = Math.max(TOLERANCE, EPSILON * length);
    if (length <= tol1) {
      aNearestPoint.move2D(point);
      return aEllipsoid.geodesicDistance(aAnchorPoint, point);
    }
    double tol = tol1 / length;
    int limit = 2 * (int) Math.ceil(Math.abs(Math.log(tol) / Math.log(A_GOLDEN))) + 1;
    // The search starts at the golden-section point of [0, 1], about 0.382, with all three
    // remembered points equal.
    v = A_GOLDEN;
    aNearestPoint.move2D(pointAtParameter(aEllipseShape, aEllipsoid, v));
    fx = aEllipsoid.geodesicDistance(aAnchorPoint, aNearestPoint);
    x = w = v;
    fv = fw = fx;

    // Brent's minimization over the curve parameter in [0, 1]
    for (int i = 0; i < limit; i++) {
      test1 = (bx - ax) / 2;
      double xm = (ax + bx) / 2.0;
      tol1 = 1e-12 * Math.abs(x) + tol / 3;

      // Stops once the bracket [ax, bx] has shrunk to about twice the tolerance around x.
      if (Math.abs(x - xm) + test1 <= 2 * tol1) {
        return fx;
      }
      // By default a golden-section step goes into the larger side of the bracket.
      double d = A_GOLDEN * (Math.abs(x) < xm ? bx - x : ax - x);
      if (Math.abs(x - w) >= tol1) {
        // Fits a parabola through x, w and v. The step p / q to its vertex replaces the golden
        // step only if it is shorter and lands inside the bracket with a margin of 2 * tol1.
        double r = (x - w) * (fx - fv);
        double q = (x - v) * (fx - fw);
        double p = (x - v) * q - (x - w) * r;
        q = 2 * (q - r);
        if (q > 0) {
          p = -p;
        } else {
          q = -q;
        }
        // make sure that the point will be inside the boundary
        if (Math.abs(p) < Math.abs(d * q) && p > q * (ax - x + 2 * tol1) && p < q * (bx - x - 2 * tol1)) {
          d = p / q;
        }
      }
      // Steps are never shorter than tol1, so two evaluations do not fall at numerically the same
      // parameter.
      if (Math.abs(d) < tol1) {
        d = d > 0 ? tol1 : -tol1;
      }

      u = x + d;
      aNearestPoint.move2D(pointAtParameter(aEllipseShape, aEllipsoid, u));
      fu = aEllipsoid.geodesicDistance(aAnchorPoint, aNearestPoint);
      // A new best point narrows the bracket on the side away from u and shifts the history (x to
      // w, w to v). Otherwise u becomes a bracket end and may replace w or v.
      if (fu <= fx) {
        if (u < x) {
          bx = x;
        } else {
          ax = x;
        }
        v = w;
        w = x;
        x = u;
        fv = fw;
        fw = fx;
        fx = fu;
      } else {
        if (u < x) {
          ax = u;
        } else {
          bx = u;
        }
        if (fu <= fw || w == x) {
          v = w;
          w = u;
          fv = fw;
          fw = fu;
        } else if (fu <= fw || v == x || v == w) {
          v = u;
          fv = fu;
        }
      }
    }
    return fx;
  }

  // Brent's minimization of the negated distance over the ellipse, using a precomputed ellipse length
  public static double findMaximumDistance(ILcdArc aEllipseShape, double aEllipseLength,
                                           Ellipsoid aEllipsoid, final ILcdPoint aAnchorPoint, ILcd2DEditablePoint aFarthestPoint) {
    // Same search as findMinimumDistance on the negated distance, but the arc length comes from
    // the caller instead of being integrated here.
    final GeodesicPoint point = new GeodesicPoint();
    // Corner 4 is the fallback point when the given length is below the tolerance.
    aEllipseShape.corner2DEditablePointSFCT(4, point);
    double length = aEllipseLength;

    double ax = 0.;
    double bx = 1.;
    double A_GOLDEN = (3 - Math.sqrt(5)) / 2.0;
    double v, w, x, u, fv, fw, fx, fu, test1;

    double tol1 = Math.max(TOLERANCE, EPSILON * length);
    if (length <= tol1) {
      aFarthestPoint.move2D(point);
      return aEllipsoid.geodesicDistance(aAnchorPoint, point);
    }
    double tol = tol1 / length;
    int limit = 2 * (int) Math.ceil(Math.abs(Math.log(tol) / Math.log(A_GOLDEN))) + 1;
    v = A_GOLDEN;
    aFarthestPoint.move2D(pointAtParameter(aEllipseShape, aEllipsoid, v));
    // Distances are negated, so the minimizing step logic finds the maximum. Each return negates
    // fx again to give a positive distance.
    fx = -aEllipsoid.geodesicDistance(aAnchorPoint, aFarthestPoint);
    x = w = v;
    fv = fw = fx;

    for (int i = 0; i < limit; i++) {
      test1 = (bx - ax) / 2;
      double xm = (ax + bx) / 2.0;
      tol1 = 1e-12 * Math.abs(x) + tol / 3;
      if (Math.abs(x - xm) + test1 <= 2 * tol1) {
        // Unlike the minimum search, the output point is reset to the best parameter x before
        // returning, because trial evaluations moved it.
        aFarthestPoint.move2D(pointAtParameter(aEllipseShape, aEllipsoid, x));
        return -fx;
      }
      double d = A_GOLDEN * (Math.abs(x) < xm ? bx - x : ax - x);
      if (Math.abs(x - w) >= tol1) {
        double r = (x - w) * (fx - fv);
        double q = (x - v) * (fx - fw);
        double p = (x - v) * q - (x - w) * r;
        q = 2 * (q - r);
        if (q > 0) {
          p = -p;
        } else {
          q = -q;
        }
        if (Math.abs(p) < Math.abs(d * q) && p > q * (ax - x + 2 * tol1) && p < q * (bx - x - 2 * tol1)) {
          d = p / q;
        }
      }
      if (Math.abs(d) < tol1) {
        d = d > 0 ? tol1 : -tol1;
      }

      u = x + d;
      aFarthestPoint.move2D(pointAtParameter(aEllipseShape, aEllipsoid, u));
      fu = -aEllipsoid.geodesicDistance(aAnchorPoint, aFarthestPoint);
      if (fu <= fx) {
        if (u < x) {
          bx = x;
        } else {
          ax = x;
        }
        v = w;
        w = x;
        x = u;
        fv = fw;
        fw = fx;
        fx = fu;
      } else {
        if (u < x) {
          ax = u;
        } else {
          bx = u;
        }
        if (fu <= fw || w == x) {
          v = w;
          w = u;
          fv = fw;
          fw = fu;
        } else if (fu <= fw || v == x || v == w) {
          v = u;
          fv = fu;
        }
      }
    }
    aFarthestPoint.move2D(pointAtParameter(aEllipseShape, aEllipsoid, x));
    return -fx;
  }

  /**
   * Maps the parameter t to the math angle start + t * arc. The azimuth r1 is 90 minus that angle,
   * and the radius uses that angle minus the rotation. Example: start 0, arc 360 and t = 0.25 give
   * azimuth 0, which is north.
   */
  public static ILcd2DEditablePoint pointAtParameter(ILcdArc aEllipseShape, Ellipsoid aEllipsoid, double aT) {
    double r1 = 90.0 - aEllipseShape.getStartAngle() - aT * aEllipseShape.getArcAngle();
    double d1 = EllipseMath.radiusAtAngle(aEllipseShape.getA(), aEllipseShape.getB(), 90 - r1 - aEllipseShape.getRotAngle());
    GeodesicPoint p = new GeodesicPoint();
    aEllipsoid.geodesicPointSFCT(aEllipseShape.getCenter(), d1, r1, p);
    return p;
  }

  /**
   * The geodesic arc length comes from numeric integration. The Brent searches divide their
   * distance tolerance by it to get a parameter tolerance.
   */
  public static double computeLength(ILcdArc aEllipseShape, Ellipsoid aEllipsoid) {
    return ArcLengthIntegrator.integrateArcLength(
            aEllipseShape.getCenter(),
            aEllipseShape.getA(),
            aEllipseShape.getB(),
            aEllipseShape.getRotAngle(),
            aEllipseShape.getStartAngle(),
            aEllipseShape.getArcAngle(),
            aEllipsoid);
  }

  /**
   * Turns a snapped anchor position into new ellipse values, passed to the consumers that fit the
   * anchor type; types outside 0 to 5 emit nothing. forwardAzimuth is converted from radians to
   * degrees, and 90 minus it is the math angle of the snap point.
   */
  public static void emitAnchorValues(int aType, ILcdPoint aSnapPoint, Ellipsoid aEllipsoid,
                                      ILcdPoint aCenter, double aStartAngle, double aArcAngle,
                                      Consumer<Double> aMajorAxisConsumer,
                                      Consumer<Double> aMinorAxisConsumer,
                                      Consumer<Double> aRotAngleConsumer,
                                      Consumer<Double> aStartAngleConsumer,
                                      Consumer<Double> aArcAngleConsumer
  ) {
    switch (aType) {
      // Types 0 and 2 are the two ends of the major axis: the distance becomes the semi-major
      // axis, and the rotation is the snap angle, shifted by 180 for the opposite end.
      case 0: {
        double dist = aEllipsoid.geodesicDistance(aCenter, aSnapPoint);
        double az = aEllipsoid.forwardAzimuth(aCenter, aSnapPoint) * (180 / Math.PI);
        aMajorAxisConsumer.accept(dist);
        aRotAngleConsumer.accept(TLcdCartesian.normalizeAngle(90 - az));
        break;
      }
      // Types 1 and 3 are the ends of the minor axis, at 90 degrees from the major axis, so the
      // rotation is the snap angle minus or plus 90.
      case 1: {
        double dist = aEllipsoid.geodesicDistance(aCenter, aSnapPoint);
        double az = aEllipsoid.forwardAzimuth(aCenter, aSnapPoint) * (180 / Math.PI);
        aMinorAxisConsumer.accept(dist);
        aRotAngleConsumer.accept(TLcdCartesian.normalizeAngle(90 - az - 90));
        break;
      }
      case 2: {
        double dist = aEllipsoid.geodesicDistance(aCenter, aSnapPoint);
        double az = aEllipsoid.forwardAzimuth(aCenter, aSnapPoint) * (180 / Math.PI);
        aMajorAxisConsumer.accept(dist);
        aRotAngleConsumer.accept(TLcdCartesian.normalizeAngle(90 - az - 180));
        break;
      }
      case 3: {
        double dist = aEllipsoid.geodesicDistance(aCenter, aSnapPoint);
        double az = aEllipsoid.forwardAzimuth(aCenter, aSnapPoint) * (180 / Math.PI);
        aMinorAxisConsumer.accept(dist);
        aRotAngleConsumer.accept(TLcdCartesian.normalizeAngle(90 - az + 90));
        break;
      }
      // Moves the start angle to the snap point and keeps the end angle fixed, so the new arc is
      // the old end minus the new start. Its sign then follows the old arc direction. Example:
      // start 10, arc 90 and snap 350 give -250, which becomes 110, and 350 + 110 still ends at
      // 100 modulo 360.
      case 4: {
        double azNew = 90.0 - aEllipsoid.forwardAzimuth(aCenter, aSnapPoint) * (180 / Math.PI);
        azNew = TLcdCartesian.normalizeAngle(azNew);
        double delta = aStartAngle + aArcAngle - azNew;
        if (delta > 360) {
          delta -= 360;
        } else if (delta < -360) {
          delta += 360;
        }
        if (aArcAngle > 0) {
          if (delta < 0) {
            delta += 360;
          }
        } else if (aArcAngle < 0 && delta > 0) {
          delta -= 360;
        }
        aStartAngleConsumer.accept(azNew);
        aArcAngleConsumer.accept(delta);
        break;
      }
      // Moves the end to the snap point and keeps the start. Example: start 350, arc 20 and snap 5
      // give 5 + 360 - 350 = 15.
      case 5: {
        double delta = 90.0 - aEllipsoid.forwardAzimuth(aCenter, aSnapPoint) * (180 / Math.PI);
        delta = TLcdCartesian.normalizeAngle(delta);
        if (aArcAngle > 0) {
          if (delta < aStartAngle) {
            delta += 360;
          }
        } else if (aArcAngle < 0 && delta > aStartAngle) {
          delta -= 360;
        }
        aArcAngleConsumer.accept(delta - aStartAngle);
        break;
      }
    }
  }

  /**
   * Places the point at the fraction, takes its angle from the rotated major axis, and turns 90
   * degrees in the direction of the arc. The atan of tan scaled by b / a returns values in (-90,
   * 90), so 180 is added when the turned angle lies in (90, 270]. The result is then wrapped into
   * [0, 360].
   */
  public static double bearingAtFraction(double fraction, ILcdPoint aCenter, double aA, double aB,
                                         double aRotAngle, double aArcAngle, Ellipsoid aEllipsoid, ILcdCurve aShape) {
    final EditablePoint destPoint = new EditablePoint();

    aShape.computePointSFCT(fraction, destPoint);

    double azim = 90 - aEllipsoid.forwardAzimuth(aCenter, destPoint) * (180 / Math.PI) - aRotAngle;
    while (azim < 0.0) {
      azim += 360.0;
    }
    azim += aArcAngle > 0 ? 90.0 : -90.0;
    double rang = Math.atan(Math.tan(azim * (Math.PI / 180)) * aB / aA) * (180 / Math.PI) + aRotAngle;
    if (azim > 90 && azim <= 270) {
      rang += 180;
    }
    while (rang > 360) {
      rang -= 360;
    }
    while (rang < 0) {
      rang += 360;
    }
    return rang;
  }

  /**
   * Returns how many points aShape2 shares with the geodesic segment between the two points, taken
   * from the collected intersection list.
   */
  public static int countPoints(ILcdPoint aPoint1, ILcdPoint aPoint2, Ellipsoid aEllipsoid, ILcdShape aShape2) {
    ShapeRelationTester tester = new ShapeRelationTester(aEllipsoid);
    PointList intersectionPoints = new PointList();
    tester.relateAndCollect(aShape2, new GeodesicSegment(aPoint1.cloneAs2DEditablePoint(), aPoint2.cloneAs2DEditablePoint(), aEllipsoid), intersectionPoints, false);
    return intersectionPoints.getPointCount();
  }

  /**
   * The fraction runs along the arc from the start angle. For example, start 0, arc 180 and
   * fraction 0.5 give angle 90, which is azimuth 0, at the radius for 90 minus the rotation.
   */
  public static void addPointAtAngle(double fraction, ILcd3DEditablePoint pointToSet, double a, double b,
                                     ILcdPoint aCenter, double aStartAngle, double aRotAngle, double aArcAngle, Ellipsoid aEllipsoid) {
    double angle = aStartAngle + fraction * aArcAngle;
    double d = EllipseMath.radiusAtAngle(a, b, angle - aRotAngle);
    aEllipsoid.geodesicPointSFCT(aCenter, d, 90 - angle, pointToSet);
  }

  /**
   * The point must lie in the arc's angular range and at the ellipse radius for its direction.
   * With ZERO_OFFSET at 0, the allowed gap is a fixed 1e-3.
   */
  public static boolean isOnEllipse(ILcdPoint aCheckPoint, ILcdPoint aCenter, double a, double b, double aRotAngle, double aStartAngle, double aArcAngle, Ellipsoid aEllipsoid) {
    double az = 90.0 - aEllipsoid.forwardAzimuth(aCenter, aCheckPoint) * (180 / Math.PI);
    boolean result = ArcShapeUtil.containsAngle(aStartAngle, aArcAngle, az);
    if (result) {
      double d = EllipseMath.radiusAtAngle(a, b, az - aRotAngle);
      result = Math.abs(aEllipsoid.geodesicDistance(aCenter, aCheckPoint) - d) <= DISTANCE_TOLERANCE + ZERO_OFFSET * d;
    }
    return result;
  }

}
