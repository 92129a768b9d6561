/*
 * Reverses a delegate transformation by routing each forward call to the delegate's inverse method
 * and each inverse call to its forward method, passing the arguments unchanged. TransformFactory
 * uses it when only a transformer for the opposite direction exists. Each copy gets its own clone
 * of the delegate.
 */
package com.luciad.internal.transform;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Transformation that swaps the forward and inverse directions of a delegate transformation.
 *
 */
class InvertedTransformation implements PointTransform {
  /**
   * Not final because copyInvertedTransformation replaces it on the clone.
   */
  private PointTransform delegate;

  /**
   * No null check here; a null delegate fails with NullPointerException on first use, though
   * copying still works.
   */
  public InvertedTransformation(PointTransform aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public void inversePoint3D(ILcdPoint aSrcPoint, ILcd3DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    delegate.forwardPoint3D(aSrcPoint, aDstPoint);
  }

  @Override
  public void forwardPoint3D(ILcdPoint aSrcPoint, ILcd3DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    delegate.inversePoint3D(aSrcPoint, aDstPoint);
  }

  @Override
  public void inverseBounds3D(ILcdBounds aSrcBounds, EditableBounds aDstBounds) throws TLcdNoBoundsException {
    delegate.forwardBounds3D(aSrcBounds, aDstBounds);
  }

  @Override
  public void forwardBounds3D(ILcdBounds aSrcBounds, EditableBounds aDstBounds) throws TLcdNoBoundsException {
    delegate.inverseBounds3D(aSrcBounds, aDstBounds);
  }

  @Override
  public boolean isIdentity() {
    // Inverting a mapping does not change whether it is the identity, so the delegate's answer is
    // kept.
    return delegate.isIdentity();
  }

  /**
   * Clones this object.
   *
   * @return a copy of this object.
   */
  public InvertedTransformation copyInvertedTransformation() {
    try {
      // Object.clone copies only the field reference, so the delegate is cloned separately on the
      // next line, which keeps the copy independent of this object.
      InvertedTransformation clone = (InvertedTransformation) super.clone();
      // clone delegate
      clone.delegate = delegate == null ? null : (PointTransform) delegate.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      // Should not be possible
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copyInvertedTransformation();
  }
}
