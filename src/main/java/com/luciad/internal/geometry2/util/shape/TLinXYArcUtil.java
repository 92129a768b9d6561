package com.luciad.internal.geometry2.util.shape;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCartesianTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.graph.edge.TLinXYArcEdge;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

/**
 * Adds cartesian arcs to an {@link TLinCartesianTopologyGraph}.
 */
public class TLinXYArcUtil extends ALinArcUtil {

  private TLinCartesianTopologyGraph cartesianGraph;

  /**
   * The graph is set before addShapeToGraph, because createEdge and getGraph read cartesianGraph
   * during that call.
   */
  public TLinXYArcUtil(ILcdArc aArc, TLinCartesianTopologyGraph aGraph) throws CloneNotSupportedException {
    super(aArc);
    cartesianGraph = aGraph;
    addShapeToGraph();
  }

  @Override
  protected ALinEdge createEdge(TLinCoordinate[] aCoordinates, TLinLabel aLabel) throws CloneNotSupportedException {
    return new TLinXYArcEdge(fArc, aCoordinates, aLabel, cartesianGraph.fTopologyUtil);
  }

  @Override
  protected ALinTopologyGraph getGraph() {
    return cartesianGraph;
  }

  /**
   * <p>
   * Computes the point on the given arc which is closest to the given reference point, assuming a flat cartesian 2D spatial
   * reference system. The closest point is defined as the point which has the minimum distance to the given reference point.
   * If more than one closest point exists, only one of them is returned.
   * </p>
   *
   * @param aArc           the arc
   * @param aPoint         the reference point
   * @param aClosestPointSFCT a point that shares the SFCT of the arc. The point will be set to the point on the arc which
   *                       is closest to the given reference point.
   * @return               the distance between the reference point and the point that was set in {@code aClosestPointSFCT}. This
   *                       is effectively the distance between {@code aPoint} and the arc.
   */
  public static double closestPointOnArc(ILcdArc aArc, ILcdPoint aPoint, ILcd2DEditablePoint aClosestPointSFCT) {
    // The working tolerance is the larger of 1e-6 and 1e-9 times the arc length. For an arc of
    // length 10000 it is 1e-5, and for length 10 it is 1e-6.
    double relativeTolerance = 1e-9;
    double absoluteTolerance = 1e-6;

    // store corner points for calculating distances
    ILcd2DEditablePoint p1 = new TLcdXYPoint();
    // Corner 4 is the point returned when the arc is too short to search.
    aArc.corner2DEditablePointSFCT(4, p1);

    // compute the length of the arc and set the tolerance
    double dist12 = computeArcDistance(aArc);
    // Zero-length and near-zero arcs take the shortcut below, which also keeps tol = tolerance /
    // dist12 from dividing by zero.
    double tolerance = Math.max(absoluteTolerance, relativeTolerance * dist12);

    // short-cut if the arc length is too small: the closest point is at the starting point
    if(dist12 <= tolerance) {
      aClosestPointSFCT.move2D(p1);
      return TLcdCartesian.distance2D(aPoint, p1);
    }

    // translate tolerance to a parameter dx in [0,1] -> arcAngle is mapped to 1
    // 1 value in x corresponds to dist12 real world meters
    // tolerance real world meters corresponds with tol on the x axis
    double tol = tolerance / dist12;

    // works for the minimum of a function that is V shaped or has discontinuous derivatives on - ]a, b[
    // in code below v corresponds to previously calculated value, w corresponds to value before v and x corresponds to new calculated value
    // lowerBound corresponds with a, upperBound with b
    double lowerBound = 0, upperBound = 1;
    // This is 1 minus the reciprocal of the golden ratio, about 0.382, the golden-section step
    // fraction, despite the name.
    double goldenRatio = (3. - Math.sqrt(5)) / 2; //golden ratio
    // This is about twice the number of golden-section steps needed to shrink [0,1] to tol. For
    // tol = 1e-6, log(1e-6)/log(0.382) is about 14.4, so the result is 2*15+1 = 31.
    int MAXSTEPS = 2 * (int) Math.ceil(Math.abs(Math.log(tol) / Math.log(goldenRatio))) + 1; //if x < (b - a) * y iteration is done
    double vBest, xBest, wBest;
    // The three abscissas v, w and x all start at 0.382 with the same distance value, so the first
    // step cannot use parabolic interpolation and falls back to golden section.
    vBest = goldenRatio;
    aClosestPointSFCT.move2D(computePoint(aArc, vBest)); //start with golden ratio
    double fVal = TLcdCartesian.distance2D(aPoint, aClosestPointSFCT);
    xBest = vBest;
    wBest = vBest;
    double fXBest = fVal, fWBest = fVal;

    for (int i = 0; i < MAXSTEPS; i++) {
      double range = upperBound - lowerBound;
      double middle_range = (lowerBound + upperBound) / 2;

      //adjusted tolerance + final part
      double tol_act = 1e-12 * Math.abs(xBest) + tol / 3;
      //course grain termination test
      if (Math.abs(xBest - middle_range) + range / 2 <= 2 * tol_act) //boundaries
        break;

      // The golden-section step goes into the larger of the two sub-intervals around xBest.
      double new_step = goldenRatio * ((Math.abs(xBest) < middle_range) ? (upperBound - xBest) : (lowerBound - xBest));

      //final part
      if (Math.abs(xBest - wBest) >= tol_act) { //points are not identical
        // These lines fit a parabola through x, w and v and take the step toward its vertex as
        // p/q. The sign handling keeps q non-negative.
        double t = (xBest - wBest) * (fXBest - fVal);
        double q = (xBest - vBest) * (fXBest - fWBest);

        double p = (xBest - vBest) * q - (xBest - wBest) * t;
        q = 2 * (q - t);

        if (q > 0) p = -p;
        else q = -q;

        // The parabolic step is used only if it is smaller than the golden step and lands strictly
        // inside the bounds, with a margin of 2*tol_act.
        if (Math.abs(p) < Math.abs(new_step * q) && p > q * (lowerBound - xBest + 2 * tol_act) && p < q * (upperBound - xBest - 2 * tol_act)) //parabolic interpolation
          new_step = p / q; //taken if interpolation falls within bounds
      }

      // Each step is at least tol_act, so new evaluations never repeat a point that has already
      // been sampled.
      if (Math.abs(new_step) < tol_act) { //if size of step was too small
        if (new_step > 0) new_step = tol_act; //take tolerated minimum size
        else new_step = -tol_act;
      }

      double t = xBest + new_step;
      aClosestPointSFCT.move2D(computePoint(aArc, t));
      double fT = TLcdCartesian.distance2D(aPoint, aClosestPointSFCT);

      // update values of parameters
      if (fT <= fXBest) { //new values are better
        if (t < xBest) upperBound = xBest; //adjust bounds
        else lowerBound = xBest;

        vBest = wBest; //update values
        wBest = xBest;
        xBest = t;
        fVal = fWBest;
        fWBest = fXBest;
        fXBest = fT;
      } else {  //new value is not better
        if (t < xBest) lowerBound = t; //adjust bounds
        else upperBound = t;

        // If the new point is worse, t becomes a new bound, and it replaces w or v when its value
        // beats theirs.
        if (fT <= fWBest || wBest == xBest) {
          vBest = wBest; //update values
          wBest = t;
          fVal = fWBest;
          fWBest = fT;
        } else if (fT <= fWBest || vBest == xBest || vBest == wBest) {
          vBest = t;
          fVal = fT;
        }
      }
    }
    // The last evaluated point need not be the best one, so aClosestPointSFCT is set to the best.
    aClosestPointSFCT.move2D(computePoint(aArc, xBest));
    return fXBest;
  }

  //returns the point described on the given arc for the given parameter
  //aParameter has to be between 0 and 1
  public static ILcd2DEditablePoint computePoint(ILcdArc aArc, double aParameter) {
    // The parameter is linear in angle, not arc length. The radial distance comes from the rotated
    // ellipse, and angles are in degrees.
    double angle = aArc.getStartAngle() + aParameter * aArc.getArcAngle();
    double distance = TLcdCartesian.ellipticalDistance2D(aArc.getA(), aArc.getB(), angle - aArc.getRotAngle());
    double angle_rad = angle * (Math.PI / 180);
    return new TLcdXYPoint(aArc.getCenter().getX() + distance * Math.cos(angle_rad),
                           aArc.getCenter().getY() + distance * Math.sin(angle_rad));
  }

  /**
   * Returns the length of the given arc, measured along the ellipse of the arc.
   *
   * @return the length of the given arc
   */
  public static double computeArcDistance(ILcdArc aArc) {
    return com.luciad.internal.geometry.cartesian.TLinXYArcUtil.distanceAlongArcSegment(aArc.getA(), aArc.getB(), aArc.getRotAngle(), aArc.getStartAngle(), aArc.getArcAngle());
  }
}
