package com.luciad.transformation;

import com.luciad.internal.transformation.GeoidToTopocentricTransformation;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoidReference;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * Adapts the internal geoid-to-topocentric transformation to the model/world transformation
 * interface; every call is forwarded to the delegate, so this class holds no state of its own
 * besides it.
 */
final class GeoidTopocentricTransformation implements ILcdModelXYZWorldTransformation, Cloneable {

  private GeoidToTopocentricTransformation delegate = new GeoidToTopocentricTransformation();

  /**
   * Default constructor. Creates an instance without setting a model or XYZ world reference.
   */
  public GeoidTopocentricTransformation() {
    this(null, null);
  }

  /**
   * Creates an instance with the given model reference and XYZ world reference.
   * <code>null</code> references are not set.
   *
   * @param aModelReference A <code>ILcdGeoidReference</code> instance.
   * @param aXYZWorldReference A <code>ILcdTopocentricReference</code> instance.
   */
  public GeoidTopocentricTransformation(ILcdModelReference aModelReference, ILcdXYZWorldReference aXYZWorldReference) {
    if (aModelReference != null) {
      // Throws for any reference that is not an ILcdGeoidReference, so a wrong type fails at
      // construction rather than on first use.
      setModelReference(aModelReference);
    }

    if (aXYZWorldReference != null) {
      setXYZWorldReference(aXYZWorldReference);
    }
  }

  @Override
  public ILcdModelReference getModelReference() {
    // Returns whatever the delegate holds, which is null when no reference was passed to the
    // constructor.
    return (ILcdModelReference) delegate.getSourceReference();
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    // A null reference fails this instanceof test too, so passing null throws NullPointerException
    // here rather than clearing the reference.
    if (aModelReference instanceof ILcdGeoidReference) {
      delegate.setSourceReference((ILcdGeoidReference) aModelReference);
    } else throw new NullPointerException("Bad ILcdModelReference class: must be set to an ILcdGeoidReference.");
  }

  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    return (ILcdXYZWorldReference) delegate.getDestinationReference();
  }

  @Override
  public void setXYZWorldReference(ILcdXYZWorldReference aWorldXYZReference) {
    // As with the model reference, null and non-topocentric references both end in
    // NullPointerException.
    if (aWorldXYZReference instanceof ILcdTopocentricReference) {
      delegate.setDestinationReference((ILcdTopocentricReference) aWorldXYZReference);
    } else throw new NullPointerException("Bad ILcdXYZWorldReference class: must be set to ILcdTopocentricReference.");
  }

  /**
   * Transforms the given ellipsoidal point to a Cartesian point, using a topocentric reference.
   *
   * @param aModelPoint A 2D or 3D model point supported by the ILcdGeoidReference returned by
   *                    {@link #getModelReference()}.
   * @param aWorldPointSFCT A 3D point supported by the ILcdTopocentricReference returned by
   *                        {@link #getXYZWorldReference()}.
   * @throws TLcdOutOfBoundsException if the point cannot be transformed.
   */
  @Override
  public void modelPoint2worldSFCT(ILcdPoint aModelPoint, ILcd3DEditablePoint aWorldPointSFCT) throws TLcdOutOfBoundsException {
    delegate.sourcePoint2destinationSFCT(aModelPoint, aWorldPointSFCT);
  }

  /**
   * Transforms the given Cartesian point to an ellipsoidal point, using a topocentric reference.
   *
   * @param aWorldPoint A 3D point supported by the ILcdTopocentricReference returned by
   *                    {@link #getXYZWorldReference()}.
   * @param aModelPointSFCT A 2D or 3D point supported by the ILcdGeoidReference returned by
   *                        {@link #getModelReference()}.
   * @throws TLcdOutOfBoundsException if the point cannot be transformed.
   */
  @Override
  public void worldPoint2modelSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException {
    delegate.destinationPoint2sourceSFCT(aWorldPoint, aModelPointSFCT);
  }

  /**
   * Transforms the bounds of the given ellipsoidal shape to a Cartesian bounds, using a
   * topocentric reference.
   *
   * @param aModelBounds A 2D bounds shape representable in the ILcdGeoidReference returned by
   *                     {@link #getModelReference()}.
   * @param aWorldBoundsSFCT A <code>ILcd3DBounds</code> compatible with the world reference.
   * @throws TLcdNoBoundsException if the bounds cannot be transformed.
   * @see ILcdModelXYZWorldTransformation#modelBounds2worldSFCT(ILcdBounds, ILcd3DEditableBounds)
   */
  @Override
  public void modelBounds2worldSFCT(ILcdBounds aModelBounds, ILcd3DEditableBounds aWorldBoundsSFCT) throws TLcdNoBoundsException {
    delegate.sourceBounds2destinationSFCT(aModelBounds, aWorldBoundsSFCT);
  }

  /**
   * Transforms the given Cartesian bounds shape to an ellipsoidal bounds shape, using a
   * topocentric reference.
   *
   * @param aWorldBounds A 3D bounds shape supported by the ILcdTopocentricReference.
   * @param aModelBoundsSFCT A <code>ILcdBounds</code> compatible with the model reference.
   * @throws TLcdOutOfBoundsException if the bounds cannot be transformed.
   * @see ILcdModelXYZWorldTransformation#worldBounds2modelSFCT(ILcdBounds, ILcd3DEditableBounds)
   */
  @Override
  public void worldBounds2modelSFCT(ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBoundsSFCT) throws TLcdOutOfBoundsException {
    // The interface declares TLcdOutOfBoundsException for this direction while the delegate throws
    // TLcdNoBoundsException, so the exception is wrapped and kept as the cause.
    try {
      delegate.destinationBounds2sourceSFCT(aWorldBounds, aModelBoundsSFCT);
    } catch (TLcdNoBoundsException e) {
      // initCause returns Throwable, hence the cast back to the declared type.
      throw (TLcdOutOfBoundsException) new TLcdOutOfBoundsException().initCause(e);
    }
  }

  /**
   * Returns a copy of this instance with a copy of the underlying transformation.
   */
  @Override
  public Object clone() {
    try {
      GeoidTopocentricTransformation clone = (GeoidTopocentricTransformation) super.clone();
      // super.clone() copies the delegate field by reference; replacing it keeps the clone and the
      // original from sharing reference state through one delegate.
      clone.delegate = delegate.copy();
      return clone;
    } catch (CloneNotSupportedException e) {
      // Cannot happen because this class implements Cloneable.
      throw new InternalError("Clone not supported in " + getClass().getName());
    }
  }

  /**
   * Checks if the given object is equal to this transformation. Returns <code>false</code> if the
   * object is not an instance of this class, or if the model or xyz world references of the given
   * object are different.
   *
   * @param aObject an object to be compared.
   * @return <code>true</code> if the object is equal to this transformation,
   * <code>false</code> otherwise.
   */
  @Override
  public boolean equals(Object aObject) {
    // Both references must be set on both objects; getModelReference() or getXYZWorldReference()
    // returning null makes this throw NullPointerException.
    if (aObject instanceof GeoidTopocentricTransformation) {
      GeoidTopocentricTransformation other = (GeoidTopocentricTransformation) aObject;
      return getModelReference().equals(other.getModelReference()) &&
             getXYZWorldReference().equals(other.getXYZWorldReference());
    } else {
      return false;
    }
  }

  /**
   * Returns a hashcode.
   *
   * @return a hashcode.
   */
  @Override
  public int hashCode() {
    // Uses the same two references as equals so equal instances hash alike; it also throws when
    // either reference is unset.
    return getModelReference().hashCode() ^ getXYZWorldReference().hashCode();
  }
}
