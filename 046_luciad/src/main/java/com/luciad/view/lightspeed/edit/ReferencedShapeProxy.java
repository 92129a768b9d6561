/*
 * Lets 2D arc editing act on a 3D arc. Setters and moves forward straight to the wrapped 3D arc,
 * while corner, focus, containment and bounds queries build a new 2D arc from the arc's current
 * values on each call: geodetic in a geodetic reference and Cartesian otherwise. Corner moves run
 * on such a 2D arc and copy its angles and half axes back. The center is served as a ground-level
 * point that tracks the arc.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.DelegatingPoint;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.CartesianArc2D;
import com.luciad.shape.shape2D.EditableArc2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.GeodeticArc2D;
import com.luciad.shape.shape3D.EditableArc3D;

/**
 * Presents a 3D arc as a 2D arc. Geometric queries are answered by a 2D arc built in the model reference.
 */
class ReferencedShapeProxy implements EditableArc2D {
  /**
   * Package visible so GroundCenterPoint can read the arc's current center.
   */
  final EditableArc3D shape;
  private final ILcdModelReference reference;
  private final DelegatingPoint centerPoint;

  public ReferencedShapeProxy(EditableArc3D aShape, ILcdModelReference aReference) {
    shape = aShape;
    reference = aReference;
    // Created once; it recomputes on every read, so it needs no refresh after moves.
    centerPoint = new GroundCenterPoint(this);
  }

  @Override
  public void setStartAngle(double aStartAngle) {
    // All four setters write through to the 3D arc.
    shape.setStartAngle(aStartAngle);
  }

  @Override
  public void setAngleExtent(double aAngleExtent) {
    shape.setAngleExtent(aAngleExtent);
  }

  @Override
  public void setHalfWidth(double aHalfWidth) {
    shape.setHalfWidth(aHalfWidth);
  }

  @Override
  public void setHalfHeight(double aHalfHeight) {
    shape.setHalfHeight(aHalfHeight);
  }

  @Override
  public void moveCorner2D(int aIndex, double aX, double aY) {
    // The corner move runs on a temporary 2D arc; only the start angle, extent and half axes are
    // copied back, so the 3D arc's center is not changed here.
    EditableArc2D shape2D = createDelegate();
    shape2D.moveCorner2D(aIndex, aX, aY);
    shape.setStartAngle(shape2D.getStartAngle());
    shape.setAngleExtent(shape2D.getAngleExtent());
    shape.setHalfWidth(shape2D.getHalfWidth());
    shape.setHalfHeight(shape2D.getHalfHeight());
  }

  @Override
  public void move2D(ILcdPoint aPoint2D) {
    shape.move2D(aPoint2D);
  }

  public void move2D(double aX, double aY) {
    shape.move2D(aX, aY);
  }

  @Override
  public void translate2D(double aDX, double aDY) {
    shape.translate2D(aDX, aDY);
  }

  @Override
  public ILcdPoint getCenter() {
    // Returns the same live point each time, at zero height.
    return centerPoint;
  }

  @Override
  public double getStartAngle() {
    return shape.getStartAngle();
  }

  @Override
  public double getAngleExtent() {
    return shape.getAngleExtent();
  }

  @Override
  public double getHalfWidth() {
    return shape.getHalfWidth();
  }

  @Override
  public double getHalfHeight() {
    return shape.getHalfHeight();
  }

  @Override
  public void corner2DEditablePointSFCT(int aCorner, ILcd2DEditablePoint aPointToStoreIn) {
    EditableArc2D delegate = createDelegate();
    delegate.corner2DEditablePointSFCT(aCorner, aPointToStoreIn);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    EditableArc2D delegate = createDelegate();
    return delegate.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    EditableArc2D delegate = createDelegate();
    return delegate.contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    EditableArc2D delegate = createDelegate();
    return delegate.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    EditableArc2D delegate = createDelegate();
    // Tests only X and Y, through contains2D.
    return delegate.contains2D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    EditableArc2D delegate = createDelegate();
    return delegate.contains3D(aX, aY, aZ);
  }

  @Override
  public ILcdBounds getBounds() {
    EditableArc2D delegate = createDelegate();
    return delegate.getBounds();
  }

  @Override
  public Object clone() {
    try {
      // Shallow copy: the clone wraps the same 3D arc and shares the center point; the checked
      // exception is rethrown unchecked.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  /**
   * Built new from the arc's current center (as 2D), angles and half axes, so queries see its
   * latest geometry; geodetic references also supply the datum's ellipsoid.
   */
  private EditableArc2D createDelegate() {
    if(reference instanceof ILcdGeodeticReference) {
      GeodeticArc2D ellipsoidShape =new GeodeticArc2D( shape.getCenter().cloneAs2DEditablePoint(),
                                                                  shape.getStartAngle(),
                                                                  shape.getAngleExtent(),
                                                                  shape.getHalfWidth(),
                                                                  shape.getHalfHeight() );
      ellipsoidShape.setEllipsoid( ((ILcdGeodeticReference) reference).getGeodeticDatum().getEllipsoid() );
      return ellipsoidShape;
    } else {
      return new CartesianArc2D( shape.getCenter().cloneAs2DEditablePoint(), shape.getStartAngle(), shape.getAngleExtent(), shape.getHalfWidth(), shape.getHalfHeight() );
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ReferencedShapeProxy that = (ReferencedShapeProxy) o;
    // Equality and hash depend only on the wrapped arc, not on the reference.
    return shape.equals( that.shape );
  }

  @Override
  public int hashCode() {
    return shape.hashCode();
  }
}
