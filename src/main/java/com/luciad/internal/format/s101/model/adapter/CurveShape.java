/*
 * Wraps a curve as a linear polyline. The constructor copies the vertices into 3D points,
 * reversing their order when the orientation is Reverse, and builds the bounds point by point. All
 * point accessors read that copy rather than the curve. Length, tangent, interpolation and start
 * and end queries go to a geodesic support. That support is created on first use over this same
 * point list, so it sees the already reversed order. Both contains methods report false for every
 * point.
 */
package com.luciad.internal.format.s101.model.adapter;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.format.s101.model.CoordinateVector;
import com.luciad.internal.format.s101.model.Curve;
import com.luciad.internal.format.s101.model.Orientation;
import com.luciad.internal.format.s101.model.Shape;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * This {@code ILcdPolyline} object wraps a {@link Curve}. It does not do much
 * geometrical operations: the sole goal of this class is to provide a view on the S101 internal
 * structure.
 */
public class CurveShape implements ShapeAdapter, ILcdPolyline, ILcdCurve {

  private final Curve curve;
  private final Orientation orientation;
  private final List<ILcdPoint> points;

  private final TLcdXYZBounds bounds;

  public CurveShape(Curve curve) {
    // Curves built without an orientation keep their vertex order.
    this(curve, Orientation.Forward);
  }

  public CurveShape(final Curve curve, final Orientation orientation) {
    this.curve = curve;
    this.orientation = orientation;
    CoordinateVector cv = curve.getVertices();
    this.points = new ArrayList<>(cv.size());
    bounds = new TLcdXYZBounds();
    cv.forEach(coordinate -> {
      TLcdXYZPoint point = new TLcdXYZPoint(coordinate.getX(), coordinate.getY(), coordinate.getZ());
      // Reverse inserts each new point at the front, so vertices v0, v1, v2 end up stored as v2,
      // v1, v0. Forward appends at the end.
      points.add(this.orientation == Orientation.Reverse ? 0 : points.size(), point);
      // The bounds grow with every point, so after the loop they enclose all vertices.
      bounds.setToIncludePoint3D(point); // TODO optimize
    });
    // The coordinate vector is deleted only after every vertex has been copied, because later
    // calls rely on the copy alone.
    cv.delete();
  }

  @Override
  public Shape getShape() {
    return this.curve;
  }

  @Override
  public ILcdBounds getBounds() {
    return this.bounds;
  }

  @Override
  public int getPointCount() {
    return this.points.size();
  }

  @Override
  public ILcdPoint getPoint(final int index) throws IndexOutOfBoundsException {
    return points.get(index);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    // Takes the middle index: five points give index 2, and four points give index 2 as well. An
    // empty curve makes the list throw IndexOutOfBoundsException.
    return getPoint(points.size() / 2);
  }

  @Override
  public boolean contains2D(final ILcdPoint point) {
    return contains2D(point.getX(), point.getY());
  }

  @Override
  public boolean contains2D(final double x, final double y) {
    return false;
  }

  @Override
  public boolean contains3D(final ILcdPoint point) {
    return contains3D(point.getX(), point.getY(), point.getZ());
  }

  @Override
  public boolean contains3D(final double x, final double y, final double z) {
    return false;
  }

  @Override
  public Object clone() {
    // The clone reads the vertices from the wrapped curve again instead of sharing this point
    // list.
    return new CurveShape(this.curve, this.orientation);
  }

  @Override
  public void getPointSFCT(final int index, final ILcd3DEditablePoint t) {
    // Copies the stored coordinates into the caller's point.
    t.move3D(this.points.get(index));
  }

  @Override
  public double getX(final int index) {
    return this.points.get(index).getX();
  }

  @Override
  public double getY(final int index) {
    return this.points.get(index).getY();
  }

  @Override
  public double getZ(final int index) {
    return this.points.get(index).getZ();
  }

  // We get all the curve math code from TLinPolylineCurve via delegation.
  private TLinPointListCurveSupport delegate = null;

  /**
   * Creates the support on the first curve query and keeps it for later calls. Because it reads
   * points through this object, a Reverse curve over vertices v0 to v2 reports v2 as its start
   * point.
   */
  private TLinPointListCurveSupport ensureDelegate() {
    TLinPointListCurveSupport d = delegate;
    if (d == null) {
      // The support works on a default TLcdEllipsoid.
      d = TLinPointListCurveSupport.createGeodesicSupport(this, new TLcdEllipsoid(), false, false);
      delegate = d;
    }
    return d;
  }

  @Override
  public void computePointSFCT(final double v, final ILcd3DEditablePoint t) {
    ensureDelegate().computePointSFCT(v, t);
  }

  @Override
  public ILcdPoint getEndPoint() {
    return ensureDelegate().getEndPoint();
  }

  @Override
  public double getEndTangent2D() {
    return ensureDelegate().getEndTangent2D();
  }

  @Override
  public String getInterpolation() {
    // Reports linear interpolation, the same straight segments that the point list describes.
    return "linear";
  }

  @Override
  public double getLength2D(final double v, final double v1) {
    return ensureDelegate().getLength2D(v, v1);
  }

  @Override
  public int getLineSegmentIntersectionCount(final ILcdPoint start,
                                             final ILcdPoint end) {
    return ensureDelegate().getLineSegmentIntersectionCount(start, end);
  }

  @Override
  public ILcdPoint getStartPoint() {
    return ensureDelegate().getStartPoint();
  }

  @Override
  public double getStartTangent2D() {
    return ensureDelegate().getStartTangent2D();
  }

  @Override
  public double getTangent2D(final double v) {
    return ensureDelegate().getTangent2D(v);
  }

  @Override
  public String toString() {
    return ShapeAdapter.describe(this);
  }
}
