package com.luciad.internal.area;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.PlanarShapeTopology;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.geometry.topology.area.CurveRing;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.internal.f.intersect.ArcShapeUtil;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * AreaGeometry implementation for a 2D arc.
 */
public class CircularArcGeometry extends EllipticalArea {
  private PlanarShapeTopology index;

  /**
   * index is assigned before buildBoundary so getTopology and createCurve do not see null during
   * the build.
   */
  public CircularArcGeometry(ILcdArc shape, PlanarShapeTopology index) throws CloneNotSupportedException {
    super(shape);
    this.index = index;
    buildBoundary();
  }

  @Override
  protected RingBase createCurve(SortablePoint[] segments, NodeArray topo) throws CloneNotSupportedException {
    return new CurveRing(shape, segments, topo, index.planarContext);
  }

  @Override
  protected RelateGeometry getTopology() {
    return index;
  }


   /**
    * Calculates the distance from a point to the nearest point on an arc-section.
    * For this a Brent minimization is performed over the relative position between the arc's start and end-angle.
    * The nearest point found by the search is written into best.
    */
   public static double nearestArcDistance( ILcdArc shape, ILcdPoint p, ILcd2DEditablePoint best ){
    // eps is the larger of 1e-6 and 1e-9 times the arc length. For arcLen 10, eps = 1e-6; for
    // arcLen 5000, eps = 5e-6.
    double CIRCLE_REL_EPS = 1.0e-9, CIRCLE_ABS_EPS = 1.0e-6;
    MutablePoint2D A = new MutablePoint2D();
    shape.corner2DEditablePointSFCT(4, A);
    double arcLen = arcLength(shape);
     double eps = Math.max(CIRCLE_ABS_EPS, CIRCLE_REL_EPS * arcLen);
    // Arcs no longer than eps collapse to the point from corner 4. This also keeps the division
    // below away from a zero length.
    if( arcLen <= eps ){
      best.move2D(A);
      return TLcdCartesian.distance2D(p, A);
      }

    // eps rescaled into the arc parameter range [0, 1]. For arcLen 10, relEps = 1e-7.
    double relEps = eps / arcLen;
    double a = 0.0;
    double b = 1.0;
    // About 0.382, the fraction used for golden-section steps.
    double goldenRatio = (3 - Math.sqrt(5.0)) / 2.0;

     double bbb = Math.abs(Math.log(relEps) / Math.log(goldenRatio));
     // Iteration cap. For relEps 1e-7, |ln 1e-7 / ln 0.382| is about 16.75, which rounds up to 17,
     // so n = 2*17+1 = 35.
     int n = 2 * (int) Math.ceil(bbb) + 1;

     // Third best.
     double x = goldenRatio;
    // Search starts at t = 0.382 with all three remembered points equal.
    best.move2D(arcPoint(shape, x));
    double fx = TLcdCartesian.distance2D(p, best);
    // Best so far.
    double nearX = x;
    double nearestDist = fx;
    // Second best.
    double nearX2 = x;
    double d = fx;
    for (int m = 0; m < n; m++) {

      double deltaX = b - a;
      double mid = (a + b) / 2.0;
      // Tolerance has a relative part of 1e-12*|nearX| plus a third of relEps.
      double tolerance = 1.0e-12 * Math.abs(nearX);
      tolerance = tolerance + relEps / 3.0;

      // Check stopping poss
      if (Math.abs(nearX - mid) + deltaX / 2.0 <= 2.0 * tolerance) {
        break;
      }

      // The default golden-section step goes into the larger half of the bracket on the far side
      // of nearX.
      double deltaX2 = goldenRatio * (Math.abs(nearX) < mid ? b - nearX : a - nearX);
      // First off check if we can fit a parabola.
      if (Math.abs(nearX - nearX2) >= tolerance) {
        // Calc interpolation of last 3 points.
        double s1 = (nearX - nearX2) * (nearestDist - fx);
        double s2 = (nearX - x) * (nearestDist - d);

        double p2 = (nearX - x) * s2 - (nearX - nearX2) * s1;
        double q = 2 * (s2 - s1);

        // Make q non-negative, flipping the sign of p2 instead.
        if (q > 0) {
          p2 = -p2;
        } else {
          q = -q;
        }

        //Look out for degenerate cases
        if (Math.abs(p2) < Math.abs(deltaX2 * q) && p2 > q * (a - nearX + 2 * tolerance) && p2 < q * (b - nearX - 2 * tolerance)) {
          // O.K. Everything fine, so use interpolation
          deltaX2 = p2 / q;
        }
      }

      // Steps are at least one tolerance long, so each evaluation is at a new parameter.
      if (Math.abs(deltaX2) < tolerance) // Make sure shift is not tiny
      {
        deltaX2 = deltaX2 > 0 ? tolerance : -tolerance;
      }

      double nearX3 = nearX + deltaX2;
      best.move2D(arcPoint(shape, nearX3));
      double distNearX3 = TLcdCartesian.distance2D(p, best);

      // On a new best, the bracket shrinks to the side holding it and the three-point history
      // shifts down.
      if (distNearX3 <= nearestDist) {// Is the new point best?
        if (nearX3 < nearX)  // Shrink bounds.
          b = nearX;
        else
          a = nearX;

        // Shift back
        x = nearX2;
        nearX2 = nearX;
        nearX = nearX3;
        fx = d;
        d = nearestDist;
        nearestDist = distNearX3;
      } else {
        // A worse point becomes the new bracket end on its own side of nearX.
        if (nearX3 < nearX)
          a = nearX3;
        else
          b = nearX3;

        if ((distNearX3 <= d) || (nearX2 == nearX)) {
          x = nearX2;
          nearX2 = nearX3;
          fx = d;
          d = distNearX3;
        } else if ((distNearX3 <= d) || (x == nearX) || (x == nearX2)) {
          x = nearX3;
          fx = distNearX3;
        }
      }
    }

    best.move2D(arcPoint(shape, nearX));
    return nearestDist;
  }
  /**
   * t maps linearly from the start angle (t = 0) to start plus arc angle (t = 1), in degrees. For
   * start 30 and arc 60, t = 0.5 gives 60°. A new point is allocated on each call.
   */
  public static ILcd2DEditablePoint arcPoint( ILcdArc shape, double t){
    double angle = shape.getStartAngle() + t * shape.getArcAngle();
    double at = TLcdCartesian.ellipticalDistance2D(shape.getA(), shape.getB(), angle - shape.getRotAngle());
    double fAngle = angle * (Math.PI/180.0);
    return new MutablePoint2D(shape.getCenter().getX() + at * Math.cos(fAngle), shape.getCenter().getY() + at * Math.sin(fAngle));
  }

  public static double arcLength( ILcdArc shape ){
    return ArcShapeUtil.arcLength(shape.getA(), shape.getB(), shape.getRotAngle(), shape.getStartAngle(), shape.getArcAngle());
  }
}
