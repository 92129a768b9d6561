package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.shape.shape2D.ILin2DEditableBuffer;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.constraint.ALinSymbologyConstraint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

/**
 * 2D buffer with Lightspeed constraints and skeleton state.
 */
public class ConstrainedBuffer extends ConstrainedPointList implements ILin2DEditableBuffer {

  /**
   * Creates a new constrained buffer with the specified constraint.
   *
   * @param aBuffer          the buffer to be edited.
   * @param aConstraint      the constraint for the buffer element.
   * @param aGeometryUtil    the geometry util to mutate the buffer instance.
   * @param aSkeleton        the skeleton state of the buffer element: whether it follows a curve.
   * @param aPointListHolder the point list holder of the buffer.
   */
  public ConstrainedBuffer(ILin2DEditableBuffer aBuffer, ALinSymbologyConstraint aConstraint, ILinSymbologyGeometryUtil aGeometryUtil, boolean aSkeleton, Object aPointListHolder) {
    // The wrapped buffer becomes the delegate, so every point-list edit inherited from the base
    // class runs through the constraint while the methods below reach the buffer directly.
    super(aBuffer, aConstraint, aGeometryUtil, aSkeleton, aPointListHolder);
  }

  public double getWidth() {
    return getBuffer().getWidth();
  }

  public void setWidth(double aWidth) {
    // Width changes bypass the constraint; only the holder is invalidated so that it sees the new
    // width.
    getBuffer().setWidth(aWidth);
    invalidateObject();
  }

  public ILcdEllipsoid getEllipsoid() {
    return getBuffer().getEllipsoid();
  }

  public void move2D(ILcdPoint aPoint) {
    // Moving the buffer goes straight to the delegate and skips constrainedTranslate2D, unlike
    // translate2D in the base class.
    getBuffer().move2D(aPoint);
    invalidateObject();
  }

  public void move2D(double aX, double aY) {
    getBuffer().move2D(aX, aY);
    invalidateObject();
  }

  public ILcdPoint getFocusPoint() {
    return getBuffer().getFocusPoint();
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return getBuffer().contains2D(aPoint);
  }

  public boolean contains2D(double aX, double aY) {
    return getBuffer().contains2D(aX, aY);
  }

  public boolean contains3D(ILcdPoint aPoint) {
    return getBuffer().contains3D(aPoint);
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    return getBuffer().contains3D(aX, aY, aZ);
  }

  public ILcdBounds getBounds() {
    return getBuffer().getBounds();
  }

  protected final ILin2DEditableBuffer getBuffer() {
    // The cast cannot fail because the constructor only accepts an ILin2DEditableBuffer as the
    // delegate.
    return (ILin2DEditableBuffer) getDelegate();
  }

  public boolean equals(Object o) {
    // The base class compares constraint, points and skeleton state; this adds that the other
    // object must also be a buffer.
    return super.equals(o) && o instanceof ConstrainedBuffer;
  }

  public String toString() {
    return "TLspConstrainedBuffer{" +
           "Buffer=" + getBuffer() +
           ", Rounded=" + isSkeleton() +
           ", Constraint=" + getConstraint() +
           "}";
  }
}
