package com.luciad.transformation;

import com.luciad.internal.transformation.GridToGridTransformation;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * Adapts the internal grid-to-grid transformation so that a grid model reference can be shown in a
 * grid XYZ world reference.
 */
final class GridXYZWorldTransformation implements ILcdModelXYZWorldTransformation, Cloneable {

  private GridToGridTransformation delegate = new GridToGridTransformation();

  public GridXYZWorldTransformation() {
    this(null, null);
  }

  public GridXYZWorldTransformation(ILcdModelReference aModelReference, ILcdXYZWorldReference aWorldReference) {
    // Null references are skipped here, because the setters reject null with
    // IllegalArgumentException.
    if (aModelReference != null) {
      setModelReference(aModelReference);
    }

    if (aWorldReference != null) {
      setXYZWorldReference(aWorldReference);
    }
    // Runs after the references are set, so every constructor leaves the division count at 4
    // whatever the references are.
    delegate.setDiv(4);
  }

  @Override
  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) delegate.getSourceReference();
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    // Null also fails this test, so this setter cannot clear the reference.
    if (!(aModelReference instanceof ILcdGridReference)) {
      throw new IllegalArgumentException("Cannot set ILcdModelReference which is not an ILcdGridReference.");
    }
    delegate.setSourceReference((ILcdGridReference) aModelReference);
  }

  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    return (ILcdXYZWorldReference) delegate.getDestinationReference();
  }

  @Override
  public void setXYZWorldReference(ILcdXYZWorldReference aWorldReference) {
    // The world reference must itself be a grid reference; any other world reference type is
    // rejected here.
    if (!(aWorldReference instanceof ILcdGridReference)) {
      throw new IllegalArgumentException("Cannot set a XYZWorldReference class which is not an ILcdGridReference.");
    }
    delegate.setDestinationReference((ILcdGridReference) aWorldReference);
  }

  /**
   * Sets the number of divisions used by the underlying transformation.
   *
   * @param aNbDivisions the number of divisions.
   */
  public void setDiv(int aNbDivisions) {
    // No range check is made here; the delegate alone decides which division counts are valid.
    delegate.setDiv(aNbDivisions);
  }

  /**
   * Returns the number of divisions used by the underlying transformation. The constructor
   * sets it to 4.
   *
   * @return The number of divisions.
   */
  public int getDiv() {
    return delegate.getDiv();
  }

  /**
   * Transforms the given model point into a world point. Both points should be a point in a grid
   * reference.
   *
   * @param aPoint     the point to be transformed.
   * @param aPointSFCT the object to store the resulting transformed point in. No new
   *                   <code>ILcd3DEditablePoint</code> object is created in this method. When the
   *                   method returns, the given <code>ILcd3DEditablePoint</code> object will be the
   *                   transformed point.
   * @throws TLcdOutOfBoundsException When the point cannot be transformed.
   */
  @Override
  public void modelPoint2worldSFCT(ILcdPoint aPoint, ILcd3DEditablePoint aPointSFCT) throws TLcdOutOfBoundsException {
    delegate.sourcePoint2destinationSFCT(aPoint, aPointSFCT);
  }

  /**
   * Transforms the given world point into a model point. Both points should be a point in a grid
   * reference.
   *
   * @param aPoint     the point to be transformed.
   * @param aPointSFCT the object to store the resulting transformed point in. No new
   *                   <code>ILcd3DEditablePoint</code> object is created in this method. When the
   *                   method returns, the given <code>ILcd3DEditablePoint</code> object will be the
   *                   transformed point
   * @throws TLcdOutOfBoundsException When the point cannot be transformed.
   */
  @Override
  public void worldPoint2modelSFCT(ILcdPoint aPoint, ILcd3DEditablePoint aPointSFCT) throws TLcdOutOfBoundsException {
    delegate.destinationPoint2sourceSFCT(aPoint, aPointSFCT);
  }


  /**
   * Transforms the given shape representing the model boundaries into the shape representing the
   * world boundaries.
   *
   * @param aBounds     a shape representing the model boundaries
   * @param aBoundsSFCT a 3D shape representing the world boundaries
   * @throws TLcdNoBoundsException if the transformation cannot be performed.
   */
  @Override
  public void modelBounds2worldSFCT(ILcdBounds aBounds, ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    delegate.sourceBounds2destinationSFCT(aBounds, aBoundsSFCT);
  }

  /**
   * Transforms the given shape representing the world boundaries into a shape representing the
   * model boundaries.
   *
   * @param aBounds     a 3D shape representing the world boundaries
   * @param aBoundsSFCT a shape representing the model boundaries
   * @throws TLcdOutOfBoundsException if the transformation cannot be performed.
   */
  @Override
  public void worldBounds2modelSFCT(ILcdBounds aBounds, ILcd3DEditableBounds aBoundsSFCT) throws TLcdOutOfBoundsException {
    // The delegate throws TLcdNoBoundsException, but this direction must throw
    // TLcdOutOfBoundsException, so the exception is wrapped with the original as its cause.
    try {
      delegate.destinationBounds2sourceSFCT(aBounds, aBoundsSFCT);
    } catch (TLcdNoBoundsException e) {
      throw (TLcdOutOfBoundsException) new TLcdOutOfBoundsException().initCause(e);
    }
  }

  @Override
  public Object clone() {
    try {
      GridXYZWorldTransformation clone = (GridXYZWorldTransformation) super.clone();
      // Copies the delegate so the division count and references set later on the clone do not
      // affect this instance.
      clone.delegate = delegate.copy();
      return clone;
    } catch (CloneNotSupportedException e) {
      // Unreachable in practice because this class implements Cloneable.
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }
}
