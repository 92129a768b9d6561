package com.luciad.transformation;

import com.luciad.internal.transformation.TopocentricToTopocentricTransformation;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * Transformation between model coordinates and world xyz coordinates.
 */
final class ModelToXyzWorldTransformation implements ILcdModelXYZWorldTransformation, Cloneable {

  /**
   * All calls are forwarded to this delegate; it is the only state, so clone() must replace it to
   * keep copies independent.
   */
  private TopocentricToTopocentricTransformation delegate =
      new TopocentricToTopocentricTransformation();

  /**
   * Creates a new <code>ModelToXyzWorldTransformation</code> where the model and world reference has not yet been set.
   */
  public ModelToXyzWorldTransformation() {
    // Passing nulls skips both setters, so the references stay unset instead of throwing.
    this(null, null);
  }

  /**
   * Create a new <code>ModelToXyzWorldTransformation</code> with the given model and world reference.
   *
   * @param aModelReference the <code>ILcdModelReference</code> source reference, can be <code>null</code>.
   * @param aXYZWorldReference the <code>ILcdXYZWorldReference</code> destination reference, can be <code>null</code>.
   * @throws NullPointerException if <code>aModelReference</code> is not an instance of <code>ILcdTopocentricReference</code>
   *                              or if <code>aXYZWorldReference</code> is not an instance of <code>ILcdTopocentricReference</code>.
   */
  public ModelToXyzWorldTransformation(ILcdModelReference aModelReference,
                                       ILcdXYZWorldReference aXYZWorldReference) {
    // setModelReference() checks whether the model reference is OK
    if (aModelReference != null) {
      setModelReference(aModelReference);
    }
    // setXYZWorldReference() checks whether the XYZ world reference is OK
    if (aXYZWorldReference != null) {
      setXYZWorldReference(aXYZWorldReference);
    }
  }

  @Override
  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) delegate.getSourceReference();
  }

  /**
   * Sets the model reference to the given topocentric model reference.
   *
   * @param aModelReference The new model reference of this transformation.
   */
  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    // A null reference also fails this instanceof test, so setting null throws rather than
    // clearing the reference.
    if (aModelReference instanceof ILcdTopocentricReference) {
      delegate.setSourceReference((ILcdTopocentricReference) aModelReference);
    } else {
      // The type mismatch is reported as a NullPointerException, not an IllegalArgumentException,
      // as the constructor documents.
      throw new NullPointerException("Bad ILcdModelReference class: must be set to an ILcdTopocentricReference.");
    }
  }

  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    // The cast assumes the delegate only ever holds a reference set through setXYZWorldReference.
    return (ILcdXYZWorldReference) delegate.getDestinationReference();
  }

  /**
   * Sets the XYZ world reference to the given topocentric XYZ world reference.
   *
   * @param aWorldXYZReference The new XYZ world reference of this transformation.
   */
  @Override
  public void setXYZWorldReference(ILcdXYZWorldReference aWorldXYZReference) {
    if (aWorldXYZReference instanceof ILcdTopocentricReference) {
      delegate.setDestinationReference((ILcdTopocentricReference) aWorldXYZReference);
    } else {
      throw new NullPointerException("Bad ILcdXYZWorldReference class: must be set to ILcdTopocentricReference.");
    }
  }

  @Override
  public void modelPoint2worldSFCT(ILcdPoint aModelPoint,
                                   ILcd3DEditablePoint aWorldPointSFCT) throws TLcdOutOfBoundsException {
    delegate.sourcePoint2destinationSFCT(aModelPoint, aWorldPointSFCT);
  }

  @Override
  public void worldPoint2modelSFCT(ILcdPoint aWorldPoint,
                                   ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException {
    delegate.destinationPoint2sourceSFCT(aWorldPoint, aModelPointSFCT);
  }

  @Override
  public void modelBounds2worldSFCT(ILcdBounds aModelBounds,
                                    ILcd3DEditableBounds aWorldBoundsSFCT) throws TLcdNoBoundsException {
    delegate.sourceBounds2destinationSFCT(aModelBounds, aWorldBoundsSFCT);
  }

  @Override
  public void worldBounds2modelSFCT(ILcdBounds aWorldBounds,
                                    ILcd3DEditableBounds aModelBoundsSFCT) throws TLcdOutOfBoundsException {
    // The interface declares only TLcdOutOfBoundsException for this direction, so the delegate's
    // TLcdNoBoundsException is translated.
    try {
      delegate.destinationBounds2sourceSFCT(aWorldBounds, aModelBoundsSFCT);
    } catch (TLcdNoBoundsException e) {
      TLcdOutOfBoundsException out = new TLcdOutOfBoundsException();
      // The original exception is kept as the cause so its detail is not lost.
      out.initCause(e);
      throw out;
    }
  }

  @Override
  public Object clone() {
    try {
      ModelToXyzWorldTransformation clone = (ModelToXyzWorldTransformation) super.clone();
      // super.clone() is shallow; without this copy the clone and the original would share and
      // mutate one delegate.
      clone.delegate = delegate.copy();
      return clone;
    } catch (CloneNotSupportedException e) {
      // Cannot happen because this class implements Cloneable.
      throw new InternalError("Clone not supported in " + getClass().getName());
    }
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject instanceof ModelToXyzWorldTransformation) {
      ModelToXyzWorldTransformation g2g = (ModelToXyzWorldTransformation) aObject;
      // Throws NullPointerException when this instance's model reference is unset; the world
      // reference is likewise dereferenced.
      return getModelReference().equals(g2g.getModelReference()) &&
             getXYZWorldReference().equals(g2g.getXYZWorldReference());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Consistent with equals: both use only the two references. Throws NullPointerException while
    // either is unset.
    return getModelReference().hashCode() ^
           getXYZWorldReference().hashCode();
  }

}
