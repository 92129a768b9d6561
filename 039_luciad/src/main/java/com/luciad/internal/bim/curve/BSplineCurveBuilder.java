/*
 * Collects B-spline input step by step and turns it into a BSplineCurve. Until knots or poles are
 * supplied it holds a default order-5 curve whose five poles trace a closed unit square at z = 0.5
 * over five zero and five one knots. checkInputs rejects inconsistent counts, validate derives the
 * order when none was set and flags collinear poles as linear, computeBounds samples the curve
 * coarsely for bounds and anchor, and createObject builds the curve from the stored values.
 */
package com.luciad.internal.bim.curve;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.instancing.ParametricObject;
import com.luciad.internal.bim.mesh.GeometryMath;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.collections.TLcdDoubleArrayList;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Point4d;

/**
 * Tool to create B-spline shapes
 */
public class BSplineCurveBuilder extends ContourBuilder {
  /**
   * The order of the curve
   */
  private int order = 5;

  /**
   * Pole control points
   */
  private List<Point3d> poles;

  /**
   * Points weights
   */
  private TLcdDoubleArrayList weights;

  /**
   * Knot control points
   */
  private TLcdDoubleArrayList knots = new TLcdDoubleArrayList(10);

  /**
   * Flag to indicate this curve is equivalent to a straight line between two points.
   */
  private boolean linear;

  private boolean hasKnots, hasPoles, hasOrder;


  public BSplineCurveBuilder() {
    knots.addDouble(0);
    knots.addDouble(0);
    knots.addDouble(0);
    knots.addDouble(0);
    knots.addDouble(0);
    knots.addDouble(1);
    knots.addDouble(1);
    knots.addDouble(1);
    knots.addDouble(1);
    knots.addDouble(1);

    this.poles = new ArrayList<>();
    poles.add(new Point3d(0, 0, 0.5));
    poles.add(new Point3d(1, 0, 0.5));
    poles.add(new Point3d(1, 1, 0.5));
    poles.add(new Point3d(0, 1, 0.5));
    poles.add(new Point3d(0, 0, 0.5));

    // Both flags start false so the first addKnot or addPole replaces the default list instead of
    // appending to it.
    hasKnots = false;
    hasPoles = false;
  }

  public BSplineCurveBuilder setOrder(int order) {
    this.order = order;
    hasOrder = true;
    return this;
  }

  public BSplineCurveBuilder setKnots(TLcdDoubleArrayList knots) {
    // The caller's list is stored, not copied, so later addKnot calls append to that same list.
    this.knots = knots;
    hasKnots = true;
    return this;
  }

  public BSplineCurveBuilder addKnot(double knot) {
    if (!hasKnots) {
      this.knots = new TLcdDoubleArrayList();
    }

    this.knots.add(knot);
    hasKnots = true;
    return this;
  }

  public BSplineCurveBuilder setPoles(List<Point3d> poles) {
    // The list is kept by reference and handed as is to the built curve; clearing weights makes
    // the curve non-rational.
    this.poles = poles;
    this.weights = null;
    hasPoles = true;
    return this;
  }

  public BSplineCurveBuilder setWeightedPoles(List<Point4d> poles) {
    this.poles = new ArrayList<>(poles.size());
    this.weights = new TLcdDoubleArrayList();
    for (Point4d p : poles) {
      this.poles.add(new Point3d(p.x, p.y, p.z));
      this.weights.add(p.w);
    }
    hasPoles = true;
    return this;
  }

  public BSplineCurveBuilder addPole(double x, double y, double z) {
    if (!hasPoles) {
      this.poles = new ArrayList<>();
    }
    this.poles.add(new Point3d(x, y, z));
    hasPoles = true;
    return this;
  }

  public BSplineCurveBuilder addWeightedPole(double x, double y, double z, double weight) {
    // weights is created only when no pole exists yet, so a weighted list must start here or in
    // setWeightedPoles; adding plain poles afterwards leaves fewer weights than poles, which
    // checkInputs rejects.
    if (!hasPoles) {
      this.poles = new ArrayList<>();
      this.weights = new TLcdDoubleArrayList();
    }
    this.poles.add(new Point3d(x, y, z));
    this.weights.add(weight);
    hasPoles = true;
    return this;
  }

  @Override
  protected void validate() throws ContourBuildException {
    if (!hasOrder && hasKnots && hasPoles) {
      // Order is the knot count minus the pole count: 13 knots and 9 poles give order 4.
      this.order = knots.size() - poles.size();
    }

    // computeBounds and buildCurve both read the linear flag set here, using a 1e-6 collinearity
    // tolerance.
    linear = GeometryMath.isCollinear(poles, 1.0e-6);
  }

  protected BSplineCurve buildCurve() {
    double[] weightsArray = weights != null ? weights.toDoubleArray() : null;
    return new BSplineCurve(fBounds, fAnchorPoint, order, poles, weightsArray, knots.toDoubleArray(), linear);
  }

  @Override
  protected void checkInputs() throws ContourBuildException {
    if (poles == null) {
      throw new ContourBuildException("Valid poles have to be provided.");
    } else if (weights != null && weights.size() != poles.size()) {
      throw new ContourBuildException("Number of weights must match number of poles");
    } else if (hasKnots != hasPoles) {
      throw new ContourBuildException("Valid knots and poles have to be provided.");
    } else if (hasOrder && order != knots.size() - poles.size()) {
      throw new ContourBuildException(
          "Invalid order for these knots and poles. Provided " + order + " but expected " + (knots.size() - poles.size()) + ".");
    }
  }

  @Override
  protected void computeBounds() throws ContourBuildException {
    // Rough estimation for the bounds and anchor point using a coarse sampling of the spline
    double[] weightsArray = weights != null ? weights.toDoubleArray() : null;
    List<Point3d> polygon = BSplineCurve.sample(8, order, poles, weightsArray, knots.toDoubleArray(), linear).getPoints();
    fBounds = ContourComponent.createPolyline(polygon);
    // The anchor is the middle sample rather than the bounds center; with 9 samples it is index 4.
    Point3d center = polygon.get(polygon.size() / 2);
    fAnchorPoint = new TLcdXYZPoint(center.x, center.y, center.z);
  }

  @Override
  protected ParametricObject createObject() {
    return buildCurve();
  }
}
