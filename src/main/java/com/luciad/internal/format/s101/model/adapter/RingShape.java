/*
 * Presents a ring, which holds either one curve or a composite curve, as one polygon made of its
 * component curve shapes joined in order. The constructor wraps each component with its
 * orientation, joins their bounds, and records per-curve and total point counts. getPoint uses
 * those counts to turn a polygon index into a curve and a local index. Containment runs a
 * Cartesian polygon test over those points, and the 3D checks also need the bounds to contain the
 * point.
 */
package com.luciad.internal.format.s101.model.adapter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.format.s101.model.Ring;
import com.luciad.internal.format.s101.model.Shape;
import com.luciad.internal.format.s101.model.ShapeType;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape3D.TLcdXYZBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * This {@code ILcdPolygon} object wraps a {@link Ring}. It does not do much
 * geometrical operations: the sole goal of this class is to provide a view on the S101 internal
 * structure.
 */
class RingShape implements ShapeAdapter, ILcdPolygon {

  private final Ring ring;

  private final List<CurveShape> curves;

  private final TLcdXYZBounds bounds = new TLcdXYZBounds();

  private final List<Integer> pointCounts = new ArrayList<>();

  private final int pointCount;

  public RingShape(final Ring ring) {
    this.ring = ring;
    this.curves = new ArrayList<>();
    Shape curveOrCurves = ring.getShapeRaw();
    // A one-element array serves as a counter the lambda below can change, since a lambda cannot
    // assign a local variable.
    int[] pointCount = new int[]{0};

    // A ring shape of any other type leaves no curves, a point count of zero and empty bounds.
    if (curveOrCurves.getType() == ShapeType.CURVE) {
      CurveShape shape = new CurveShape(curveOrCurves.asCurve(), ring.getOrientation());
      this.curves.add(shape);
      this.bounds.setTo3DUnion(shape.getBounds());
      int count = shape.getPointCount();
      this.pointCounts.add(count);
      pointCount[0] += count;
    } else if (curveOrCurves.getType() == ShapeType.COMPOSITE_CURVE) {
      // Nested composites come out flattened in order, and each component keeps its own
      // orientation.
      CompositeCurveShape.forEachCurve(curveOrCurves.asCompositeCurve(), orientedCurve -> {
        CurveShape shape = new CurveShape(orientedCurve.getCurveRaw().asCurve(), orientedCurve.getOrientation());
        this.curves.add(shape);
        this.bounds.setTo3DUnion(shape.getBounds());
        int count = shape.getPointCount();
        this.pointCounts.add(count);
        pointCount[0] += count;
      });
    }

    this.pointCount = pointCount[0];
  }

  /**
   * <em>Careful:</em> the {@link ShapeType type} of the returned shape depends on the original
   * shape. It may for instance be either a {@code CompositeCurve} or a {@code Curve}.
   */
  @Override
  public Shape getShape() {
    return this.ring.getShapeRaw();
  }

  @Override
  public ILcdBounds getBounds() {
    return this.bounds;
  }

  @Override
  public int getPointCount() {
    return this.pointCount;
  }

  @Override
  public ILcdPoint getPoint(final int index) throws IndexOutOfBoundsException {
    // Walks the per-curve counts, adding up an offset. With counts [3, 4], index 5 skips curve 0
    // (offset becomes 3) and returns point 2 of curve 1. Index 7 exceeds every range and throws
    // here. A negative index reaches curve 0, whose list throws.
    int offset = 0;
    for (int i = 0; i < this.pointCounts.size(); i++) {
      int curvePointCount = this.pointCounts.get(i);
      if (offset + curvePointCount > index) {
        return this.curves.get(i).getPoint(index - offset); // FIXME Not very efficient
      }
      offset += curvePointCount;
    }
    throw new IndexOutOfBoundsException(index);
  }

  @Override
  public int getOrientation() {
    return 0;
  }

  @Override
  public ILcdPoint getFocusPoint() {
    // The centre of the bounds may lie outside a concave ring.
    return this.getBounds().getCenter(); // TODO Can be optimized
  }

  @Override
  public boolean contains2D(final ILcdPoint point) {
    return TLcdCartesian.polygonContains2D(this, point);
  }

  @Override
  public boolean contains2D(final double x, final double y) {
    return TLcdCartesian.polygonContains2D(this, x, y);
  }

  @Override
  public boolean contains3D(final ILcdPoint point) {
    // The bounds check comes first, so the polygon test runs only for points inside the bounds.
    return this.getBounds().contains3D(point) && this.contains2D(point);
  }

  @Override
  public boolean contains3D(final double x, final double y, final double z) {
    return this.getBounds().contains3D(x, y, z) && this.contains2D(x, y);
  }

  @Override
  public Object clone() {
    // The clone rebuilds all curves from the ring.
    return new RingShape(this.ring);
  }

  @Override
  public String toString() {
    return ShapeAdapter.describe(this);
  }
}
