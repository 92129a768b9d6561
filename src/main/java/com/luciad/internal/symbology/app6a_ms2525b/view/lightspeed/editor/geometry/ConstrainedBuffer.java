/*
 * Wraps an editable buffer so it can be edited as a constrained point list while also acting as a
 * buffer. Point edits and translate2D go through the inherited constraint checks. Width, move2D,
 * focus point, containment and bounds calls go straight to the wrapped buffer. Every change made
 * in this class ends with invalidateObject, which notifies the holder object given at
 * construction.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILin2DEditableBuffer;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.PointConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

public class ConstrainedBuffer extends ConstrainedPointList2 implements ILin2DEditableBuffer{
  public ConstrainedBuffer( ILin2DEditableBuffer aBuffer, PointConstraint aConstraint, SymbologyGeometry aGeometryUtil, boolean aRounded, Object aPointListHolder) {
    super( aBuffer, aConstraint, aGeometryUtil, aRounded, aPointListHolder );
  }

  @Override
  public double getWidth() {
    return getBuffer().getWidth();
  }

  @Override
  public void setWidth(double aWidth) {
    // Width changes are not passed to the constraint; only the holder is invalidated.
    getBuffer().setWidth( aWidth );
    invalidateObject();
  }

  @Override
  public void move2D( ILcdPoint aPoint) {
    // Moves the buffer directly rather than through translate2D, so the constraint's
    // translateConstrained is not applied to this move.
    getBuffer().move2D( aPoint );
    invalidateObject();
  }

  @Override
  public void move2D( double aX, double aY) {
    getBuffer().move2D( aX, aY );
    invalidateObject();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return getBuffer().getFocusPoint();
  }

  @Override
  public boolean contains2D( ILcdPoint aPoint) {
    return getBuffer().contains2D( aPoint );
  }

  @Override
  public boolean contains2D( double aX, double aY) {
    return getBuffer().contains2D( aX, aY );
  }

  @Override
  public boolean contains3D( ILcdPoint aPoint) {
    return getBuffer().contains3D( aPoint );
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return getBuffer().contains3D( aX, aY, aZ );
  }

  @Override
  public ILcdBounds getBounds() {
    return getBuffer().getBounds();
  }

  /**
   * The cast holds because the constructor only accepts an ILin2DEditableBuffer as the delegate.
   */
  protected final ILin2DEditableBuffer getBuffer() {
    return (ILin2DEditableBuffer) getDelegate();
  }

  @Override
  public boolean equals(Object o) {
    // Adds a type check to the inherited comparison, so a buffer only reports equality with
    // another ConstrainedBuffer.
    return super.equals(o) && o instanceof ConstrainedBuffer;
  }

  @Override
  public String toString() {
    return "TLspConstrainedBuffer{" +
           "Buffer=" + getBuffer() +
           ", Rounded=" + isRounded() +
           ", Constraint=" + getConstraint() +
           '}';
  }
}
