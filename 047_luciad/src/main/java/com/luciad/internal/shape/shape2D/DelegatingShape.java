/*
 * A read-only point sequence whose count, coordinates and points all come from the delegate.
 * Bounds are computed from the delegate's points, while the insert and remove operations throw
 * UnsupportedOperationException. getPoint and getPointAt require the delegate's points to be
 * ILcd3DEditablePoint instances, or the cast throws ClassCastException.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.shape.common.AbstractGeodeticShape;
import com.luciad.shape.EditablePointSequence;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.PointSequence;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * A point sequence delegating all point access to another point sequence.
 * Modifying the points is not supported.
 */
public class DelegatingShape extends AbstractGeodeticShape implements PointSequence, EditablePointSequence {

  private final PointSequence delegate;

  public DelegatingShape(PointSequence aDelegate) {
    delegate = aDelegate;
  }

  public DelegatingShape(Ellipsoid aEllipsoid, PointSequence aDelegate) {
    super(aEllipsoid);
    delegate = aDelegate;
  }

  @Override
  protected EditableBounds calculateBounds() {
    // An empty delegate gets an empty BoundingBox3D.
    if (getPointCount() == 0) {
      return new BoundingBox3D();
    }
    // The first point seeds the box. Every later point is read into one reused point through
    // getPointSFCT and included, so no point object is created per vertex. For (0,0), (2,1) and
    // (1,3), the box spans x 0 to 2 and y 0 to 3.
    com.luciad.shape.shape3D.ILcd3DEditablePoint point = getPointAt(0);
    com.luciad.shape.shape3D.ILcd3DEditablePoint ref = point.cloneAs3DEditablePoint();
    EditableBounds bounds = getPointCount() > 0 ? point.getBounds().cloneAs3DEditableBounds() : new BoundingBox3D();
    if (getPointCount() > 0) {
      bounds.move3D(point);
      for (int i = 1; i < getPointCount(); i++) {
        delegate.getPointSFCT(i, ref);
        bounds.include(ref);
      }
    }
    return bounds;
  }

  @Override
  public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointOut) {
    delegate.getPointSFCT(aIndex, aPointOut);
  }

  @Override
  public double getX(int aIndex) {
    return delegate.getX(aIndex);
  }

  @Override
  public double getY(int aIndex) {
    return delegate.getY(aIndex);
  }

  @Override
  public double getZ(int aIndex) {
    return delegate.getZ(aIndex);
  }

  @Override
  public ILcd3DEditablePoint getPointAt(int aIndex) {
    return (ILcd3DEditablePoint) delegate.getPoint(aIndex);
  }

  @Override
  public void insert3DPoint(int aIndex, double aWorldX, double aWorldY, double aWorldZ) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removePointAt(int aIndex) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void insert2DPoint(int aIndex, double aWorldX, double aWorldY) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getPointCount() {
    return delegate.getPointCount();
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return getPointAt(aIndex);
  }
}
