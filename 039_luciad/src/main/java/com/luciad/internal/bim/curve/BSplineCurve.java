/*
 * Represents a polynomial or rational B-spline as a smooth contour component, holding order,
 * control points, optional weights and knots. The static sample method evaluates evenly spaced
 * parameter values over the curve's domain and is shared by tessellate, startPoint and the
 * builder's bounds estimate. A curve flagged linear is reported invalid, maps to one feature and
 * samples as just its two end points. matches compares knots and weights exactly and control
 * points within tolerance after each side's local transform.
 */
package com.luciad.internal.bim.curve;

import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.mesh.GeometryMath;
import com.luciad.internal.bim.partition2.BimTiler;
import com.luciad.internal.util.Interpolation;
import com.luciad.internal.util.MathUtil;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;

/**
 * Tool to represent a B-spline curve
 */
public class BSplineCurve extends ContourComponent {

  /**
   * Order of the spline
   */
  private final int order;

  /**
   * Control points of the curve
   */
  private final List<Point3d> poles;

  /**
   * Control point weights
   */
  private final double[] weights;

  /**
   * Knots of the curve
   */
  private final double[] knots;

  /**
   * The flag to specify if this spline is equivalent to a linear polycurve with start and endpoint.
   */
  private final boolean linear;

  /**
   * Creates a new B-Spline curve instance with the provided bounds. Order, poles and knots are passed.
   *
   * @param bounds Bounds
   * @param order  The order of the b-spline curve.
   * @param poles  Control points of this b-spline curve.
   * @param knots  Knots of this b-spline curve.
   */
  BSplineCurve(TLcdXYZBounds bounds, TLcdXYZPoint anchorPoint, int order, List<Point3d> poles, double[] weights, double[] knots, boolean isLinear) {
    super(bounds, anchorPoint, ComponentType.SMOOTH);
    this.order = order;
    this.poles = poles;
    this.weights = weights;
    this.knots = knots;
    this.linear = isLinear;
  }

  public static BSplineCurveBuilder newBuilder() {
    return new BSplineCurveBuilder();
  }

  @Override
  public boolean isValid() {
    return !linear;
  }

  @Override
  public int filterFeatureId(int features, double optimalSubdivideDepth) {
    // A linear spline is reduced to one feature, matching the single segment that sample produces
    // for it.
    if (linear) return 1;
    return super.filterFeatureId(features, optimalSubdivideDepth);
  }

  @Override
  public ContourResult tessellate(int features, double optimalSubdivideDepth) throws ContourException {
    return sample(features, order, poles, weights, knots, linear);
  }

  @Override
  public Point3d startPoint() {
    // The first sample is always at i = 0, that is u = uB, whatever the sample count, so it is the
    // curve's start.
    return sample(2, order, poles, weights, knots, linear).getPoint(0);
  }

  @Override
  public String getInstanceKey() {
    // Only the order and the pole and knot counts form the key, so many different curves share one
    // and matches does the real comparison.
    return String.format(Locale.US, "BSPCurve(%d,%d,%d)", order, poles.size(), knots.length);
  }

  @Override
  public boolean matches(Object other, Matrix4d localA, Matrix4d localB, double tolerance) {
    if (!(other instanceof BSplineCurve)) return false;
    BSplineCurve bspCurve = (BSplineCurve) other;
    if ((weights == null && bspCurve.weights != null) || (weights != null && bspCurve.weights == null)) return false;
    if (order != bspCurve.order ||
        knots.length != bspCurve.knots.length ||
        (weights != null && weights.length != bspCurve.weights.length) ||
        poles.size() != bspCurve.poles.size()) return false;
    // Knots and weights are parameters, not positions, so they are compared exactly and not passed
    // through the local transforms.
    if (!(Arrays.equals(knots, bspCurve.knots) && (weights == null || Arrays.equals(weights, bspCurve.weights)))) return false;

    for (int i = 0; i < poles.size(); i++) {
      // Poles are copied first because transform works in place and would otherwise alter the
      // stored control points.
      Point3d pA = new Point3d(poles.get(i));
      localA.transform(pA);
      Point3d pB = new Point3d(bspCurve.poles.get(i));
      localB.transform(pB);
      if (!pA.epsilonEquals(pB, tolerance)) return false;
    }
    return true;
  }

  static ContourResult sample(int features, int splineOrder, List<Point3d> poles, double[] weights, double[] knots, boolean isLinear) {
    ContourResult result = new ContourResult();
    int nPoles = poles.size();
    //start position
    double uB = nPoles == 2 ? 0 : knots[splineOrder - 1];
    //end position
    double uE = nPoles == 2 ? 1 : knots[knots.length - splineOrder];
    int numSamples = Interpolation.sampleCount(nPoles, features, BimTiler.defaultDepth);

    //linear curve solution
    if (isLinear) {
      // One segment means the loop yields only the points at uB and uE.
      numSamples = 1;
    }

    //Iterate over all samples and compute their positions
    Point3d p;

    for (int i = 0; i <= numSamples; i++) {
      double u = (uE - uB) * i / numSamples + uB;
      // Floating-point rounding can put the last u a hair past uE; clamping keeps every value
      // inside the range the evaluators receive.
      u = MathUtil.clamp(u, uB, uE);

      // Weights present means a rational spline, so the weighted evaluator is used.
      if(weights != null) {
        p = GeometryMath.rationalBsplinePoint(u, nPoles, splineOrder, poles, weights, knots, uB, uE);
      } else {
        p = GeometryMath.bsplinePoint(u, nPoles, splineOrder, poles, knots, uB, uE);
      }

      result.addPoint(p);
    }
    return result;
  }

  @Override
  public String describeBounds() {
    return super.describeBounds() +
        "; Order=" + order +
        "; Poles=" + (poles != null ? poles.toString() : "") +
        "; Weights=" + Arrays.toString(weights) +
        "; Knots=" + Arrays.toString(knots);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;
    BSplineCurve that = (BSplineCurve) o;
    if (poles != null && that.poles != null) {
      if (poles.size() != that.poles.size()) {
        return false;
      }
      for (int i = 0; i < poles.size(); i++) {
        if (!poles.get(i).equals(that.poles.get(i))) {
          return false;
        }
      }
    }
    return super.equals(that) &&
        order == that.order &&
        Arrays.equals(weights, that.weights) &&
        Arrays.equals(knots, that.knots);
  }

  @Override
  public int hashCode() {
    return Objects.hash(order, poles, Arrays.hashCode(weights), Arrays.hashCode(knots));
  }
}
