/*
 * Transforms points and bounds between a geodetic model reference and a geocentric XYZ world
 * reference through a GeodeticGeocentricTransformation delegate that holds both references. The
 * setters reject any other reference type, null included, with IllegalArgumentException. The
 * constructors call the setters only for non-null arguments, so the no-argument form leaves both
 * references unset until the setters are called. Model-to-world calls use the delegate's
 * source-to-destination methods and the reverse calls use its destination-to-source methods.
 * TLcdNoBoundsException from reverse bounds is rethrown as TLcdOutOfBoundsException.
 */
package com.luciad.transformation;

import com.luciad.internal.transformation.GeodeticGeocentricTransformation;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * Transformations from ILcdGeodeticReference objects into equivalent ILcdGeocentricReference objects.
 */
public final class TLcdGeodetic2Geocentric implements ILcdModelXYZWorldTransformation, Cloneable {

  private GeodeticGeocentricTransformation delegate = new GeodeticGeocentricTransformation();

  /**
   * Creates a new default transformation. You have to set the source and destination reference
   * first.
   */
  public TLcdGeodetic2Geocentric() {
    // Both arguments are null, so the two-argument constructor skips both setters and only
    // configures the delegate.
    this(null, null);
  }

  /**
   * Creates a new default transformation with a source and destination reference.
   *
   * @param aModelReference the geodetic model reference, which is the non-transformed information.
   * @param aWorldReference the geocentric world reference, which is the transformed information.
   */
  public TLcdGeodetic2Geocentric(ILcdModelReference aModelReference, ILcdXYZWorldReference aWorldReference) {
    // The null checks are needed because both setters throw IllegalArgumentException on null.
    if (aModelReference != null) {
      setModelReference(aModelReference);
    }
    if (aWorldReference != null) {
      setXYZWorldReference(aWorldReference);
    }
    // Runs on every construction path, because the no-argument constructor delegates here, and
    // runs after the references are set.
    delegate.setDiv(4);
  }

  @Override
  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) delegate.getGeodeticSourceReference();
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    // instanceof is false for null, so a null reference is rejected rather than clearing the
    // source.
    if ( !(aModelReference instanceof ILcdGeodeticReference) ) {
      throw new IllegalArgumentException(
          "Bad ILcdModelReference class: must be set to an ILcdGeodeticReference." );
    }
    delegate.setGeodeticSourceReference((ILcdGeodeticReference) aModelReference);
  }

  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    return (ILcdXYZWorldReference) delegate.getGeocentricDestinationReference();
  }

  @Override
  public void setXYZWorldReference(ILcdXYZWorldReference aWorldReference) {
    // Same rule for the destination: null or a non-geocentric XYZ world reference throws and
    // leaves the delegate unchanged.
    if ( !(aWorldReference instanceof ILcdGeocentricReference) ) {
      throw new IllegalArgumentException(
          "Bad property XYZWorldReference class: must be set to ILcdGeocentricReference." );
    }
    delegate.setGeocentricDestinationReference((ILcdGeocentricReference) aWorldReference);
  }

  @Override
  public void modelPoint2worldSFCT(ILcdPoint aPoint, ILcd3DEditablePoint aPointSFCT) throws
                                                                                     TLcdOutOfBoundsException {
    // The model point is the delegate's source and the world point its destination; the result is
    // written into aPointSFCT.
    delegate.sourcePoint2destinationSFCT(aPoint, aPointSFCT);
  }

  @Override
  public void worldPoint2modelSFCT(ILcdPoint aPoint, ILcd3DEditablePoint aPointSFCT) throws
                                                                                     TLcdOutOfBoundsException {
    delegate.destinationPoint2sourceSFCT(aPoint, aPointSFCT);
  }

  @Override
  public void modelBounds2worldSFCT(ILcdBounds aBounds, ILcd3DEditableBounds aBoundsSFCT) throws
                                                                                           TLcdNoBoundsException {
    // Bounds follow the same direction, and TLcdNoBoundsException from the delegate passes through
    // unchanged, as this method declares it.
    delegate.sourceBounds2destinationSFCT(aBounds, aBoundsSFCT);
  }

  @Override
  public void worldBounds2modelSFCT(ILcdBounds aBounds, ILcd3DEditableBounds aBoundsSFCT) throws
                                                                                           TLcdOutOfBoundsException {
    try {
      delegate.destinationBounds2sourceSFCT(aBounds, aBoundsSFCT);
    }
    catch (TLcdNoBoundsException e) {
      // The reverse bounds call declares only TLcdOutOfBoundsException, so the delegate's
      // TLcdNoBoundsException is kept as the cause.
      throw ( TLcdOutOfBoundsException ) new TLcdOutOfBoundsException().initCause( e );
    }
  }

  /**
   * Creates and returns a copy of this object, with a copy of the underlying transformation.
   *
   * @return a copy of this transformation
   */
  @Override
  public Object clone() {
    try {
      TLcdGeodetic2Geocentric clone = ( TLcdGeodetic2Geocentric ) super.clone();
      // super.clone copies the delegate field by reference; this line replaces it with
      // cloneGeodeticGeocentric's result so the copy does not hold the original's delegate object.
      clone.delegate = delegate.cloneGeodeticGeocentric();
      return clone;
    }
    catch ( CloneNotSupportedException e ) {
      // The class implements Cloneable, so this branch is not expected to run.
      throw new InternalError();
    }
  }

}
