/*
 * Forwards point transformations to a replaceable PointTransformer given through setDelegate. The
 * inverse direction calls the delegate's modelToXYPoint3D and the forward direction its
 * transformPoint3D, while both bounds transforms throw UnsupportedOperationException. setDelegate
 * must run before any point call or isIdentity, because those use the delegate without a null
 * check.
 */
package com.luciad.internal.transform;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;

/**
 * Internal use only.<br>
 * A point transform with a configurable delegate which internally takes care of the actual point
 * transform functionality.
 */
class DelegatingTransformation implements PointTransform {

  /**
   * Null until setDelegate is called, and reset to null in every clone.
   */
  private PointTransformer _delegate;

  public void setDelegate(PointTransformer aDelegate) {
    _delegate = aDelegate;
  }

  @Override
  public void inverseTransformPoint3D(ILcdPoint aModelPoint, ILcd3DEditablePoint aXYPointToSet) throws TLcdOutOfBoundsException {
    _delegate.modelToXYPoint3D(aModelPoint, aXYPointToSet);
  }

  @Override
  public void transformPoint3D(ILcdPoint aXYPoint, ILcd3DEditablePoint aPointToSet) throws TLcdOutOfBoundsException {
    _delegate.transformPoint3D(aXYPoint, aPointToSet);
  }

  @Override
  public void transformBounds3D(ILcdBounds aBoundsToTransform, EditableBounds aBoundsToSet) throws TLcdNoBoundsException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void inverseTransformBounds3D(ILcdBounds aBoundsToTransform, EditableBounds aBoundsToSet) throws TLcdNoBoundsException {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isIdentity() {
    return _delegate.isIdentity();
  }

  @Override
  public Object clone() {
    try {
      DelegatingTransformation clone = (DelegatingTransformation) super.clone();
      // A clone therefore needs its own setDelegate call before it can transform anything.
      clone._delegate = null;
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this Object : " + this);
    }
  }

}
