package com.luciad.internal.geometry2.util.shape;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geodesy.TLinEllipsoidDistanceUtil;
import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinEllipsoidalTopologyGraph;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.graph.edge.TLinLonLatArcEdge;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * This creator class construct a TopologyGraph Arc.
 */
public class TLinLonLatArcUtil extends ALinArcUtil {
  /**
   * Graph that receives the edges. The constructor sets it before addShapeToGraph runs, because
   * createEdge and getGraph both read it.
   */
  private TLinEllipsoidalTopologyGraph topologyGraph;
  public static final double ABSOLUTE_DISTANCE_TOLERANCE = 0.001;
  public static final double RELATIVE_DISTANCE_TOLERANCE = 0.000000000;

  /**
   * The graph must be assigned before addShapeToGraph is called. With the order reversed,
   * createEdge would read a null graph.
   */
  public TLinLonLatArcUtil(ILcdArc aArc, TLinEllipsoidalTopologyGraph aGraph) throws CloneNotSupportedException {
    super(aArc);
    topologyGraph = aGraph;
    addShapeToGraph();
  }

  @Override
  protected ALinEdge createEdge(TLinCoordinate[] aCoordinates, TLinLabel aLabel) throws CloneNotSupportedException {
    return new TLinLonLatArcEdge(fArc, aCoordinates, aLabel, topologyGraph.fTopologyUtil);
  }

  @Override
  protected ALinTopologyGraph getGraph() {
    return topologyGraph;
  }

  /**
   * @param aArc                arc to approximate
   * @param aEllipsoid          ellipsoid onto which arc is projected.
   * @param aPoint              point for which this function must find the closest point
   * @param aClosestPointSFCT   will be assigned the closest point on the given arc.
   * @return                    geodesic distance from the given point to the closest point on the arc
   */
  public static double closestPointOnArc(ILcdArc aArc,
                                         ILcdEllipsoid aEllipsoid,
                                         ILcdPoint aPoint,
                                         ILcd2DEditablePoint aClosestPointSFCT) {
    //Brent's method: golden section search combined with parabolic interpolation.
    //The search is limited to the parameter interval [0,1], so only points on the arc itself are considered.
    double RELATIVE_PRECISION = 1e-9;
    double ABSOLUTE_PRECISION = 1e-6;

    ILcd2DEditablePoint endPoint = new TLcdLonLatPoint();
    // The corner at index 4 is the answer used when the arc collapses to a single point.
    aArc.corner2DEditablePointSFCT(4, endPoint);

    double arcDistance = computeArcDistance(aArc, aEllipsoid);
    // For an arcDistance of 10000, the relative term gives 1e-5 and wins. Below an arcDistance of
    // 1000, the absolute floor of 1e-6 applies.
    double tolerance = Math.max(ABSOLUTE_PRECISION, RELATIVE_PRECISION * arcDistance);
    // A collapsed arc skips the parameter search. That search would otherwise divide by a length
    // near zero.
    if (arcDistance <= tolerance) {
      //Arc is completely collapsed into 1 point
      aClosestPointSFCT.move2D(endPoint);
      return aEllipsoid.geodesicDistance(aPoint, endPoint);
    }

    // Converts a distance tolerance to a parameter tolerance. For example, 1e-5 / 10000 gives tol
    // = 1e-9.
    double tol = tolerance / arcDistance; //Tolerance is given in relation to the parameter, not distance which is along the arc!
    double lower = 0.0;
    double upper = 1.0;
    // Golden section fraction, about 0.381966.
    double ratio = (3.0 - Math.sqrt(5.0)) / 2.0;
    // Caps the iterations even if parabolic steps stall. For tol = 1e-9: ln(1e-9)/ln(0.382) ≈
    // 21.5, ceil gives 22, so MAXSTEPS = 2*22+1 = 45.
    int MAXSTEPS = 2 * ((int) Math.ceil(Math.abs(Math.log(tol) / Math.log(ratio)))) + 1;

    // x, w and v start equal, so the first iteration always takes a golden section step.
    double v = ratio, w, x;
    aClosestPointSFCT.move2D(computePoint(aArc, aEllipsoid, v));
    double fv = aEllipsoid.geodesicDistance(aPoint, aClosestPointSFCT);
    double fw = fv, fx = fv;
    x = w = v;
    for (int i = 0; i < MAXSTEPS; i++) {
      double range = upper - lower;
      double middle_range = (lower + upper) / 2.0;
      // Step tolerance in parameter units. The 1e-12*|x| term guards against steps lost to
      // floating point rounding.
      double tol_act = 1e-12 * Math.abs(x) + tol / 3.0;
      double p, q, t;
      // Stops once the whole bracket lies within 2*tol_act of x.
      if (Math.abs(x - middle_range) + range / 2.0 <= 2.0 * tol_act) {
        break;
      }
      //Golden section step into the larger part of the interval
      double new_step = ratio * ((Math.abs(x) < middle_range) ? upper - x : lower - x);
      // A parabola fit needs x and w to be distinct. Otherwise only the golden step is used.
      if (Math.abs(x - w) >= tol_act) {
        t = (x - w) * (fx - fv);
        q = (x - v) * (fx - fw);
        p = (x - v) * q - (x - w) * t;
        q = 2.0 * (q - t);
        // Normalizes q to be non-negative, so the bounds checks below compare p in one direction
        // only.
        if (q > 0.0) p = -p;
        else q = -q;
        //Check if parabolic step is an option
        if (Math.abs(p) < Math.abs(new_step * q) && p > q * (lower - x + 2.0 * tol_act) && p < q * (upper - x - 2.0 * tol_act)) {
          //p/q is the step to the minimum of the parabola. It also falls within (lower,upper)
          new_step = p / q;
        }
      }
      if (Math.abs(new_step) < tol_act) {
        //Never take a step smaller than the tolerance
        new_step = (new_step > 0.0) ? tol_act : -tol_act;
      }
      // t is the only new parameter evaluated in each iteration, so each iteration costs one
      // computePoint and one geodesic distance.
      t = x + new_step;
      aClosestPointSFCT.move2D(computePoint(aArc, aEllipsoid, t));
      double ft = aEllipsoid.geodesicDistance(aPoint, aClosestPointSFCT);
      //Find the closest point seen. This will be the closest of x,w,v,t
      if (ft <= fx) {
        // t is at least as close as x. x becomes the bracket end on the far side, keeping the new
        // best inside [lower, upper].
        if (t < x) {
          upper = x;
        } else lower = x;

        // Shifts the history: v holds the oldest point, w the second best, x the best.
        v = w;
        w = x;
        x = t;
        fv = fw;
        fw = fx;
        fx = ft;
      } else {
        // t is farther than x, so t becomes the bracket end on its side of x.
        if (t < x) {
          lower = t;
        } else {
          upper = t;
        }
        //Keep t as one of the support points of the parabola

        if (ft <= fw || w == x) {
          v = w;
          w = t;
          fv = fw;
          fw = ft;
        } else if (ft <= fw || v == x || v == w) {
          v = t;
          fv = ft;
        }
      }
    }
    // The last evaluated point need not be the closest one, so aClosestPointSFCT is set to x.
    aClosestPointSFCT.move2D(computePoint(aArc, aEllipsoid, x));
    return fx;
  }

  /**
   * @param aArc                arc to approximate
   * @param aArcDistance        length of arc along the ellipsoid.
   * @param aEllipsoid          ellipsoid onto which given arc was projected.
   * @param aPoint              point for which this function must find the closest point
   * @param aClosestPointSFCT   will be assigned the closest point on the given arc.
   * @return                    geodesic distance from the given point to the closest point on the arc
   */
  public static double closestPointOnArc(ILcdArc aArc,
                                         double aArcDistance,
                                         ILcdEllipsoid aEllipsoid,
                                         ILcdPoint aPoint,
                                         ILcd2DEditablePoint aClosestPointSFCT) {
    //Brent's method: golden section search combined with parabolic interpolation.
    //The search is limited to the parameter interval [0,1], so only points on the arc itself are considered.
    double RELATIVE_PRECISION = 1e-9;
    double ABSOLUTE_PRECISION = 1e-6;

    ILcd2DEditablePoint endPoint = new TLcdLonLatPoint();
    aArc.corner2DEditablePointSFCT(4, endPoint);

    // aArcDistance comes from the caller instead of computeArcDistance. It must match the real arc
    // length, or tol and MAXSTEPS are scaled wrongly.
    double tolerance = Math.max(ABSOLUTE_PRECISION, RELATIVE_PRECISION * aArcDistance);
    if (aArcDistance <= tolerance) {
      //Arc is completely collapsed into 1 point
      aClosestPointSFCT.move2D(endPoint);
      return aEllipsoid.geodesicDistance(aPoint, endPoint);
    }

    // Same conversion as the other overload. For example, a tolerance of 1e-5 over an arc of 10000
    // gives 1e-9.
    double tol = tolerance / aArcDistance; //Tolerance is given in relation to the parameter, not distance which is along the arc!
    double lower = 0.0;
    double upper = 1.0;
    double ratio = (3.0 - Math.sqrt(5.0)) / 2.0;
    int MAXSTEPS = 2 * ((int) Math.ceil(Math.abs(Math.log(tol) / Math.log(ratio)))) + 1;

    double v = ratio, w, x;
    aClosestPointSFCT.move2D(computePoint(aArc, aEllipsoid, v));
    double fv = aEllipsoid.geodesicDistance(aPoint, aClosestPointSFCT);
    double fw = fv, fx = fv;
    x = w = v;
    for (int i = 0; i < MAXSTEPS; i++) {
      double range = upper - lower;
      double middle_range = (lower + upper) / 2.0;
      double tol_act = 1e-12 * Math.abs(x) + tol / 3.0;
      double p, q, t;
      if (Math.abs(x - middle_range) + range / 2.0 <= 2.0 * tol_act) {
        break;
      }
      //Golden section step into the larger part of the interval
      double new_step = ratio * ((Math.abs(x) < middle_range) ? upper - x : lower - x);
      if (Math.abs(x - w) >= tol_act) {
        t = (x - w) * (fx - fv);
        q = (x - v) * (fx - fw);
        p = (x - v) * q - (x - w) * t;
        q = 2.0 * (q - t);
        if (q > 0.0) p = -p;
        else q = -q;
        //Check if parabolic step is an option
        if (Math.abs(p) < Math.abs(new_step * q) && p > q * (lower - x + 2.0 * tol_act) && p < q * (upper - x - 2.0 * tol_act)) {
          //p/q is the step to the minimum of the parabola. It also falls within (lower,upper)
          new_step = p / q;
        }
      }
      if (Math.abs(new_step) < tol_act) {
        //Never take a step smaller than the tolerance
        new_step = (new_step > 0.0) ? tol_act : -tol_act;
      }
      t = x + new_step;
      aClosestPointSFCT.move2D(computePoint(aArc, aEllipsoid, t));
      double ft = aEllipsoid.geodesicDistance(aPoint, aClosestPointSFCT);
      //Find the closest point seen. This will be the closest of x,w,v,t
      if (ft <= fx) {
        if (t < x) {
          upper = x;
        } else lower = x;

        v = w;
        w = x;
        x = t;
        fv = fw;
        fw = fx;
        fx = ft;
      } else {
        if (t < x) {
          lower = t;
        } else {
          upper = t;
        }
        //Keep t as one of the support points of the parabola

        if (ft <= fw || w == x) {
          v = w;
          w = t;
          fv = fw;
          fw = ft;
        } else if (ft <= fw || v == x || v == w) {
          v = t;
          fv = ft;
        }
      }
    }
    aClosestPointSFCT.move2D(computePoint(aArc, aEllipsoid, x));
    return fx;
  }

  /**
   * @param aArc        arc on which the point lies
   * @param aEllipsoid  ellipsoid on which given arc is projected
   * @param aParameter  parameter along curve, 0 at the start and 1 at the end of the arc
   * @return            the point on the arc at the given parameter
   */
  public static ILcd2DEditablePoint computePoint(ILcdArc aArc, ILcdEllipsoid aEllipsoid, double aParameter) {
    // The parameter scales the sweep linearly: 0 gives the start angle, 1 gives the start plus the
    // full arc angle.
    double circularAngle = aParameter * aArc.getArcAngle();
    //Convert the arc angle to an azimuth measured from north
    double adjusteddAngle = 90 - aArc.getStartAngle() - circularAngle;
    // Radius of the ellipse in the direction relative to its rotation, so an ellipse with A
    // different from B yields a varying distance from the center.
    double t_distance = TLcdCartesian.ellipticalDistance2D(aArc.getA(), aArc.getB(), 90 - adjusteddAngle - aArc.getRotAngle()); //Get the distance based on ellipse parameters
    TLcdLonLatPoint lon_lat = new TLcdLonLatPoint();
    // Walks t_distance along the geodesic from the center at that azimuth to obtain the point.
    aEllipsoid.geodesicPointSFCT(aArc.getCenter(), t_distance, adjusteddAngle, lon_lat);
    return lon_lat;
  }

  /**
   * Builds a new distance util on every call. Callers that already know the length can use the
   * closestPointOnArc overload that takes it.
   */
  public static double computeArcDistance(ILcdArc aArc, ILcdEllipsoid aEllipsoid) {
    TLinEllipsoidDistanceUtil distanceUtil = new TLinEllipsoidDistanceUtil(aArc, aEllipsoid);
    return distanceUtil.distanceAlongArcSegment(aArc, aEllipsoid);

  }


}
