/*
 * Adapts a geoid model reference and a geocentric world reference to the
 * ILcdModelXYZWorldTransformation interface by forwarding each call to one internal delegate, with
 * the model as its source and the world as its destination. The constructor stores whichever
 * references are non-null and then sets the delegate's div factor to 4, so each constructed
 * instance gets that value whichever constructor is used. Setters accept only the matching
 * reference types and throw IllegalArgumentException otherwise. Conversions write into the
 * caller's SFCT argument, and clone replaces the copied delegate field with the result of
 * cloneTransformation.
 */
package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeoidReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * Transformation from a model that belongs to a geoid to geocentric.
 */
final class GeoidToGeocentricTransformation implements ILcdModelXYZWorldTransformation, Cloneable {

  /**
   * The only state; getters read the references back from it, and the div factor is set on it, not
   * on this class.
   */
  private com.luciad.internal.transformation.GeoidToGeocentricTransformation geoidGeocentricDelegate =
      new com.luciad.internal.transformation.GeoidToGeocentricTransformation();

  /**
   * Creates a new GeoidToGeocentricTransformation with <code>null</code> model reference and
   * <code>null</code> geocentric reference placeholders.
   */
  public GeoidToGeocentricTransformation() {
    // Chaining here means the no-arg form also runs the div setting, while the two nulls skip both
    // setters.
    this(null, null);
  }

  /**
   * Creates a new GeoidToGeocentricTransformation with the given model ILcdModelReference and
   * the given ILcdXYZWorldReference as model and world references.
   * @param aModelReference    the model coordinate reference system.
   * @param aXYZWorldReference the ILcdXYZWorldReference to use.
   */
  public GeoidToGeocentricTransformation(ILcdModelReference aModelReference,
                                         ILcdXYZWorldReference aXYZWorldReference) {
    // Nulls are skipped because the setters would reject them; the references are stored before
    // the div factor is set.
    if (aModelReference != null) setModelReference(aModelReference);
    if (aXYZWorldReference != null) setXYZWorldReference(aXYZWorldReference);
    // Set the div factor of the delegate.
    geoidGeocentricDelegate.setDiv(4);
  }

  public ILcdModelReference getModelReference() {
    // The cast assumes the delegate holds what setModelReference stored there.
    return (ILcdModelReference) geoidGeocentricDelegate.getSourceReference();
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    // Null and any non-geoid reference throw IllegalArgumentException and leave the stored model
    // reference as it was.
    if (aModelReference instanceof ILcdGeoidReference) {
      geoidGeocentricDelegate.setSourceReference((ILcdGeoidReference) aModelReference);
    } else {
      throw new IllegalArgumentException("Cannot set ILcdModelReference which is not an ILcdGeoidReference.");
    }
  }

  public ILcdXYZWorldReference getXYZWorldReference() {
    return (ILcdXYZWorldReference) geoidGeocentricDelegate.getDestinationReference();
  }

  public void setXYZWorldReference(ILcdXYZWorldReference aWorldReference) {
    // Null and any non-geocentric reference throw IllegalArgumentException before the delegate is
    // touched.
    if (aWorldReference instanceof ILcdGeocentricReference) {
      geoidGeocentricDelegate.setDestinationReference((ILcdGeocentricReference) aWorldReference);
    } else {
      throw new IllegalArgumentException("Cannot set a XYZWorldReference class which is not an ILcdGeocentricReference.");
    }
  }

  public void modelPoint2worldSFCT(ILcdPoint aPoint, ILcd3DEditablePoint aPointSFCT)
      throws TLcdOutOfBoundsException {
    // Model to world maps to the delegate's source to destination; a TLcdOutOfBoundsException from
    // it reaches the caller unchanged.
    geoidGeocentricDelegate.sourcePoint2destinationSFCT(aPoint, aPointSFCT);
  }

  public void worldPoint2modelSFCT(ILcdPoint aPoint, ILcd3DEditablePoint aPointSFCT)
      throws TLcdOutOfBoundsException {
    // The inverse direction, destination back to source, with the result written into aPointSFCT.
    geoidGeocentricDelegate.destinationPoint2sourceSFCT(aPoint, aPointSFCT);
  }

  public void modelBounds2worldSFCT(ILcdBounds aBounds, ILcd3DEditableBounds aBoundsSFCT)
      throws TLcdNoBoundsException {
    // A TLcdNoBoundsException from the delegate passes straight to the caller, which this method's
    // signature allows.
    geoidGeocentricDelegate.sourceBounds2destinationSFCT(aBounds, aBoundsSFCT);
  }

  public void worldBounds2modelSFCT(ILcdBounds aBounds, ILcd3DEditableBounds aBoundsSFCT)
      throws TLcdOutOfBoundsException {
    // This direction may only throw TLcdOutOfBoundsException, so a TLcdNoBoundsException is
    // wrapped with the original as cause; initCause returns Throwable, hence the cast.
    try {
      geoidGeocentricDelegate.destinationBounds2sourceSFCT(aBounds, aBoundsSFCT);
    } catch (TLcdNoBoundsException e) {
      throw (TLcdOutOfBoundsException) new TLcdOutOfBoundsException().initCause(e);
    }
  }

  // Implementations of the Cloneable interface.

  public Object clone() {
    // Object.clone cannot fail here because the class implements Cloneable, so the catch only
    // converts the checked exception to an error.
    try {
      // super.clone copies the delegate field reference; without the reassignment that follows,
      // both objects would share one delegate and its div factor and references.
      GeoidToGeocentricTransformation clone = (GeoidToGeocentricTransformation) super.clone();
      // Clone the delegate as well.
      clone.geoidGeocentricDelegate = geoidGeocentricDelegate.cloneTransformation();
      return clone;
    } catch (CloneNotSupportedException e) {
      // cannot happen
      throw new InternalError("Clone not supported by " +
                              getClass().getName());
    }
  }
}
