package com.luciad.transformation;

import com.luciad.internal.transformation.TopocentricGridTransformation;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYWorldReference;

/**
 * A {@code ILcdModelXYWorldTransformation} which can transform points and
 * bounding boxes from a topocentric model to a grid world and vice-versa.
 * <p>
 * The model reference of this transformation should be an instance of
 * {@code com.luciad.reference.ILcdTopocentricReference}.
 * The world reference of this transformation should be an instance of
 * {@code com.luciad.reference.ILcdGridReference}.
 * </p>
 */
public final class TLcdTopocentric2Grid implements ILcdModelXYWorldTransformation, Cloneable {
  /**
   * This delegate holds both references and the subdivision count. clone must replace it, or
   * copies would share state.
   */
  private TopocentricGridTransformation delegate;

  public TLcdTopocentric2Grid() {
    // Passing nulls skips both setters, which would reject null, so an empty transformation can be
    // built.
    this(null, null);
  }

  /**
   * Create a new TLcdTopocentric2Grid for the given topocentric model reference
   * and grid world reference.
   *
   * @param aModelReferenceTopocentric the source topocentric model reference for this transformation object.
   * @param aXYWorldReferenceGrid      the destination reference for this transformation object.
   */
  public TLcdTopocentric2Grid(ILcdModelReference aModelReferenceTopocentric,
                              ILcdXYWorldReference aXYWorldReferenceGrid) {
    // The delegate has to exist before the setters below, because they write into it.
    delegate = new TopocentricGridTransformation();
    if (aModelReferenceTopocentric != null) {
      setModelReference(aModelReferenceTopocentric);
    }
    if (aXYWorldReferenceGrid != null) {
      setXYWorldReference(aXYWorldReferenceGrid);
    }
    // set default division
    delegate.setDiv(4);
  }

  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) delegate.getSourceReference();
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    // Only topocentric model references are accepted; null or any other type throws
    // IllegalArgumentException and keeps the old value.
    if (aModelReference instanceof ILcdTopocentricReference) {
      delegate.setSourceReference((ILcdTopocentricReference) aModelReference);
    } else {
      throw new IllegalArgumentException("Cannot set model reference which is not an ILcdTopocentricReference.");
    }
  }

  public ILcdXYWorldReference getXYWorldReference() {
    return (ILcdXYWorldReference) delegate.getDestinationReference();
  }

  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference) {
    // Only grid world references are accepted; null or any other type throws
    // IllegalArgumentException.
    if (aXYWorldReference instanceof ILcdGridReference) {
      delegate.setDestinationReference((ILcdGridReference) aXYWorldReference);
    } else {
      throw new IllegalArgumentException("Cannot set a XYWorldReference which is not an ILcdGridReference.");
    }
  }

  /**
   * Sets the subdivision value for this transformation. By default, a value
   * of 4 is used.
   *
   * @param aDiv the number of subdivisions from the 2D world bounds to the model nodes.
   */
  public void setDiv(int aDiv) {
    // This overrides the default of 4 that the constructor sets.
    delegate.setDiv(aDiv);
  }

  /**
   * Returns the number of subdivisions from the 2D world bounds to the model nodes.
   *
   * @return the number of subdivisions from the 2D world bounds to the model nodes.
   */
  public int getDiv() {
    return delegate.getDiv();
  }

  public void modelPoint2worldSFCT(ILcdPoint aModelPoint, ILcd2DEditablePoint aWorldPoint) throws TLcdOutOfBoundsException {
    delegate.sourcePoint2destination2D(aModelPoint, aWorldPoint);
  }

  public void worldPoint2modelSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException {
    delegate.destinationPoint2sourceSFCT(aWorldPoint, aModelPointSFCT);
  }

  public void modelBounds2worldSFCT(ILcdBounds aModelBounds, ILcd2DEditableBounds aWorldBoundsSFCT) throws TLcdNoBoundsException {
    // TLcdNoBoundsException from the delegate passes straight through, because this direction
    // declares it.
    delegate.sourceBounds2destination2D(aModelBounds, aWorldBoundsSFCT);
  }

  public void worldBounds2modelSFCT(ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBoundsSFCT) throws TLcdOutOfBoundsException {
    // The inverse direction may only throw TLcdOutOfBoundsException, so TLcdNoBoundsException is
    // wrapped and kept as its cause.
    try {
      delegate.destinationBounds2sourceSFCT(aWorldBounds, aModelBoundsSFCT);
    } catch (TLcdNoBoundsException e) {
      throw (TLcdOutOfBoundsException) new TLcdOutOfBoundsException().initCause(e);
    }
  }

  /**
   * Returns a copy of the transformation with its own copy of the underlying
   * transformation state.
   *
   * @return a copy of the transformation.
   */
  public Object clone() {
    try {
      // super.clone copies the delegate field as a shared object; the next step replaces it with a
      // copy so the two instances can change independently.
      Object result = super.clone();
      TLcdTopocentric2Grid t2g = (TLcdTopocentric2Grid) result;
      t2g.delegate = delegate.copy();
      return result;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported in " + getClass().getName());
    }
  }
}
