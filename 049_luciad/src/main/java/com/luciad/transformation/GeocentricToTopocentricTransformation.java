/*
 * Adapts a geocentric model reference and a topocentric world reference to the
 * ILcdModelXYZWorldTransformation interface by forwarding each call to one internal delegate that
 * holds both references. The setters check the reference type before passing it on, so this class
 * only ever hands the delegate a geocentric model side and a topocentric world side. Point and
 * bounds conversions write into the caller's SFCT argument. Only world-to-model bounds changes the
 * exception type on the way out.
 */
package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * Transformation from geocentric to topocentric.
 */
final class GeocentricToTopocentricTransformation implements ILcdModelXYZWorldTransformation, Cloneable {

  /**
   * This delegate is the only state; the getters read the references back from it rather than
   * keeping copies here.
   */
  private com.luciad.internal.transformation.q geocentricTopocentricDelegate =
      new com.luciad.internal.transformation.q();

  // Initializations.
  /**
   * Creates a new GeocentricToTopocentricTransformation with <code>null</code> model reference
   * and <code>null</code> topocentric reference placeholders.
   */
  public GeocentricToTopocentricTransformation() {
    // Passing two nulls makes the other constructor skip both setters, so no type check runs and
    // the delegate stays as it was created.
    this(null, null);
  }

  /**
   * Creates a new GeocentricToTopocentricTransformation with the given model
   * ILcdModelReference and the given ILcdXYZWorldReference as model and world
   * references.
   * @param aModelReference    the model coordinate reference system.
   * @param aXYZWorldReference the ILcdXYZWorldReference to use.
   */
  public GeocentricToTopocentricTransformation(
      ILcdModelReference aModelReference,
      ILcdXYZWorldReference aXYZWorldReference) {
    // Nulls are skipped here because the setter would reject them: null fails the instanceof test
    // and leads to IllegalArgumentException.
    if (aModelReference != null) setModelReference(aModelReference);
    if (aXYZWorldReference != null) setXYZWorldReference(aXYZWorldReference);
  }

  // Implementations of the ILcdModelXYZWorldTransformation interface.

  public ILcdModelReference getModelReference() {
    // The cast assumes the delegate's stored object is a model reference; the setter below is the
    // only path in this class that stores one.
    return (ILcdModelReference) geocentricTopocentricDelegate.bGB();
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    // Null and any non-geocentric reference take the else branch, so a rejected call leaves the
    // delegate's current model reference untouched.
    if (aModelReference instanceof ILcdGeocentricReference) {
      geocentricTopocentricDelegate.d((ILcdGeocentricReference) aModelReference);
    } else {
      throw new IllegalArgumentException("Cannot set ILcdModelReference which is not an ILcdGeocentricReference.");
    }
  }

  public ILcdXYZWorldReference getXYZWorldReference() {
    // The cast relies on the delegate holding the object given to setXYZWorldReference.
    return (ILcdXYZWorldReference) geocentricTopocentricDelegate.bGX();
  }

  public void setXYZWorldReference(ILcdXYZWorldReference aWorldReference) {
    // As with the model side, null or a non-topocentric world reference throws and changes
    // nothing.
    if (aWorldReference instanceof ILcdTopocentricReference) {
      geocentricTopocentricDelegate.b((ILcdTopocentricReference) aWorldReference);
    } else {
      throw new IllegalArgumentException("Cannot set a XYZWorldReference class which is not an ILcdTopocentricReference.");
    }
  }

  public void modelPoint2worldSFCT(ILcdPoint aPoint, ILcd3DEditablePoint aPointSFCT)
      throws TLcdOutOfBoundsException {
    // The result is written into aPointSFCT, not returned; a TLcdOutOfBoundsException from the
    // delegate reaches the caller unchanged.
    geocentricTopocentricDelegate.destinationPoint2sourceSFCT(aPoint, aPointSFCT);
  }

  public void worldPoint2modelSFCT(ILcdPoint aPoint, ILcd3DEditablePoint aPointSFCT)
      throws TLcdOutOfBoundsException {
    geocentricTopocentricDelegate.sourcePoint2destinationSFCT(aPoint, aPointSFCT);
  }

  public void modelBounds2worldSFCT(ILcdBounds aBounds, ILcd3DEditableBounds aBoundsSFCT)
      throws TLcdNoBoundsException {
    // Unlike the reverse direction, a TLcdNoBoundsException here passes to the caller as is, which
    // this method's signature allows.
    geocentricTopocentricDelegate.destinationBounds2sourceSFCT(aBounds, aBoundsSFCT);
  }

  public void worldBounds2modelSFCT(ILcdBounds aBounds, ILcd3DEditableBounds aBoundsSFCT)
      throws TLcdOutOfBoundsException {
    try {
      // The interface lets this method throw only TLcdOutOfBoundsException, so a
      // TLcdNoBoundsException is rewrapped with the original kept as cause; initCause returns
      // Throwable, hence the cast back.
      geocentricTopocentricDelegate.sourceBounds2destinationSFCT(aBounds, aBoundsSFCT);
    } catch (TLcdNoBoundsException e) {
      throw (TLcdOutOfBoundsException) new TLcdOutOfBoundsException().initCause(e);
    }
  }

  // Implementations of the Cloneable interface.

  public Object clone() {
    // Object.clone cannot throw here because this class implements Cloneable, so the catch only
    // turns the checked exception into an error.
    try {
      // super.clone copies the field reference, so without the reassignment below the copy and the
      // original would share one delegate and a setter on either would change both.
      GeocentricToTopocentricTransformation clone = (GeocentricToTopocentricTransformation) super.clone();
      // Clone the delegate as well.
      clone.geocentricTopocentricDelegate = geocentricTopocentricDelegate.bGY();
      return clone;
    } catch (CloneNotSupportedException e) {
      // cannot happen
      throw new InternalError("Clone not supported by " +
                              getClass().getName());
    }
  }
}
