/*
 * Represents a Bezier curve of any degree in 2D model coordinates. Geometry queries work on a
 * cached polyline of 41 points sampled at t = i / 40 with de Casteljau's algorithm. getFlattened
 * builds that polyline once. getCurveSupport wraps it in a geodesic or cartesian curve support,
 * chosen by the model reference, and the tangent, length, point and intersection methods all
 * delegate to it. The control points do not change after construction, so the three transient
 * caches never go stale; clone clears them so that the copy builds its own.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * A Bezier curve in model coordinates, given by its control points: the first and the last one are
 * the start and end point of the curve, the ones in between pull the curve towards them.
 * <p/>
 * The curve is flattened into a polyline of {@link #SEGMENT_COUNT} segments, evaluated with de
 * Casteljau's algorithm; lengths, tangents, points and intersections are taken along that polyline,
 * geodesically when the model reference is geodetic and cartesian otherwise.
 */
public class TLinBezierCurve extends ALcdShape implements ILcdCurve {

  /**
   * The number of line segments a curve is flattened into (the spline strategy's step of 0.025).
   */
  private static final int SEGMENT_COUNT = 40;

  private final ILcdModelReference modelReference;
  /**
   * Holds x, y pairs in order. There are at least two pairs, so index 0 and index length - 2
   * always exist.
   */
  private double[] controlXYs;

  /**
   * These caches are built lazily under the object's lock and are left out of serialization.
   */
  private transient TLcd2DEditablePointList flattened;
  private transient TLinPointListCurveSupport curveSupport;
  private transient ILcd2DEditableBounds bounds;

  /**
   * Creates a Bezier curve from its control points.
   *
   * @param aModelReference the reference of the coordinates
   * @param aXYs            the control points as x, y pairs: at least a start and an end point
   */
  public TLinBezierCurve(ILcdModelReference aModelReference, double... aXYs) {
    // Six values give three control points, which is a quadratic curve. An odd count such as 5
    // would leave an unpaired x and is rejected.
    if (aXYs.length < 4 || aXYs.length % 2 != 0) {
      throw new IllegalArgumentException("A Bezier curve needs at least two control points given as x, y pairs, not " + aXYs.length + " values");
    }
    modelReference = aModelReference;
    // The array is cloned, so later changes to the caller's array cannot change the curve or its
    // caches.
    controlXYs = aXYs.clone();
  }

  /**
   * Creates a quadratic Bezier curve.
   *
   * @param aX0             x of the start point
   * @param aY0             y of the start point
   * @param aX1             x of the control point
   * @param aY1             y of the control point
   * @param aX2             x of the end point
   * @param aY2             y of the end point
   * @param aModelReference the reference of the coordinates
   */
  public TLinBezierCurve(double aX0, double aY0, double aX1, double aY1, double aX2, double aY2, ILcdModelReference aModelReference) {
    // Only the argument order changes; the reference moves to the front so the varargs constructor
    // can take the coordinates.
    this(aModelReference, aX0, aY0, aX1, aY1, aX2, aY2);
  }

  private boolean isGeodetic() {
    return modelReference instanceof ILcdGeodeticReference;
  }

  private ILcd2DEditablePoint createPoint(double aX, double aY) {
    return isGeodetic() ? new TLcdLonLatPoint(aX, aY) : new TLcdXYPoint(aX, aY);
  }

  /**
   * Evaluates the curve at aT in [0, 1] with de Casteljau's algorithm.
   */
  private void evaluate(double aT, double[] aXYSFCT) {
    // The work arrays are copied per call, so the control points stay untouched. The result is
    // written into the caller's two-element array.
    int count = controlXYs.length / 2;
    double[] x = new double[count];
    double[] y = new double[count];
    for (int i = 0; i < count; i++) {
      x[i] = controlXYs[2 * i];
      y[i] = controlXYs[2 * i + 1];
    }
    // Each level replaces point i with the point a fraction aT of the way towards point i + 1. For
    // controls (0,0), (2,2), (4,0) and t = 0.5, the first level gives (1,1) and (3,1), and the
    // second gives (2,1).
    for (int level = count - 1; level > 0; level--) {
      for (int i = 0; i < level; i++) {
        x[i] = x[i] + aT * (x[i + 1] - x[i]);
        y[i] = y[i] + aT * (y[i + 1] - y[i]);
      }
    }
    aXYSFCT[0] = x[0];
    aXYSFCT[1] = y[0];
  }

  /**
   * At t = 0 and t = 1 the algorithm returns exactly the first and the last control point, so the
   * polyline starts and ends at getStartPoint and getEndPoint.
   */
  private synchronized TLcd2DEditablePointList getFlattened() {
    if (flattened == null) {
      ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[SEGMENT_COUNT + 1];
      double[] xy = new double[2];
      for (int i = 0; i <= SEGMENT_COUNT; i++) {
        evaluate((double) i / SEGMENT_COUNT, xy);
        points[i] = createPoint(xy[0], xy[1]);
      }
      flattened = new TLcd2DEditablePointList(points, false);
    }
    return flattened;
  }

  private synchronized TLinPointListCurveSupport getCurveSupport() {
    if (curveSupport == null) {
      // The geodesic support uses the ellipsoid of the datum. The cast holds because every
      // geodetic reference reaching this branch is also taken to be a geo reference.
      curveSupport = isGeodetic() ?
                     TLinPointListCurveSupport.createGeodesicSupport(getFlattened(), ((ILcdGeoReference) modelReference).getGeodeticDatum().getEllipsoid(), false, false) :
                     TLinPointListCurveSupport.createCartesianSupport(getFlattened(), false, false);
    }
    return curveSupport;
  }

  @Override
  public ILcdPoint getStartPoint() {
    // The point is built fresh from the control values on every call, so callers may change it
    // freely.
    return createPoint(controlXYs[0], controlXYs[1]);
  }

  @Override
  public ILcdPoint getEndPoint() {
    return createPoint(controlXYs[controlXYs.length - 2], controlXYs[controlXYs.length - 1]);
  }

  @Override
  public double getStartTangent2D() {
    return getCurveSupport().getStartTangent2D();
  }

  @Override
  public double getEndTangent2D() {
    return getCurveSupport().getEndTangent2D();
  }

  @Override
  public double getTangent2D(double aParam) {
    return getCurveSupport().getTangent2D(aParam);
  }

  @Override
  public double getLength2D(double aStartParameter, double aEndParameter) {
    return getCurveSupport().getLength2D(aStartParameter, aEndParameter);
  }

  @Override
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    getCurveSupport().computePointSFCT(aParam, aPointSFCT);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return getCurveSupport().getLineSegmentIntersectionCount(aP1, aP2);
  }

  /**
   * None of the interpolation constants of ILcdCurve describes a Bezier curve, so it has its own name.
   */
  @Override
  public String getInterpolation() {
    return "bezier";
  }

  @Override
  public synchronized ILcdBounds getBounds() {
    if (bounds == null) {
      TLcd2DEditablePointList points = getFlattened();
      // The box is grown over the 41 sampled points, not over the control points, so it follows
      // the curve rather than the control polygon.
      ILcd2DEditableBounds result = isGeodetic() ? new TLcdLonLatBounds() : new TLcdXYBounds();
      result.move2D(points.getPoint(0));
      for (int i = 1; i < points.getPointCount(); i++) {
        result.setToIncludePoint2D(points.getPoint(i));
      }
      bounds = result;
    }
    return bounds;
  }

  @Override
  public ILcdPoint getFocusPoint() {
    double[] xy = new double[2];
    // The curve is evaluated exactly at t = 0.5. Because SEGMENT_COUNT is even, this equals
    // polyline vertex 20.
    evaluate(0.5, xy);
    return createPoint(xy[0], xy[1]);
  }

  /**
   * A point is contained when it lies on one of the segments the curve is flattened into.
   */
  @Override
  public boolean contains2D(double aX, double aY) {
    // Each segment is tested with the cartesian test on the raw coordinates, whatever the model
    // reference is.
    TLcd2DEditablePointList points = getFlattened();
    for (int i = 0; i < points.getPointCount() - 1; i++) {
      ILcdPoint p1 = points.getPoint(i);
      ILcdPoint p2 = points.getPoint(i + 1);
      if (TLcdCartesian.contains2D(p1.getX(), p1.getY(), p2.getX(), p2.getY(), aX, aY)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    // Only points at z = 0 can match, because the curve is 2D.
    return aZ == 0.0 && contains2D(aX, aY);
  }

  @Override
  public Object clone() {
    TLinBezierCurve clone = (TLinBezierCurve) super.clone();
    clone.controlXYs = controlXYs.clone();
    clone.flattened = null;
    clone.curveSupport = null;
    clone.bounds = null;
    return clone;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (aObject == null || getClass() != aObject.getClass()) {
      return false;
    }
    TLinBezierCurve that = (TLinBezierCurve) aObject;
    // Control values are compared exactly, element by element, which agrees with hashCode, since
    // Arrays.hashCode is also built from the exact values.
    return java.util.Arrays.equals(controlXYs, that.controlXYs) &&
           (modelReference == null ? that.modelReference == null : modelReference.equals(that.modelReference));
  }

  @Override
  public int hashCode() {
    return 31 * java.util.Arrays.hashCode(controlXYs) + (modelReference == null ? 0 : modelReference.hashCode());
  }
}
