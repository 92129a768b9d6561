/*
 * Wraps an internal geoid-to-geocentric transformation so it can serve as a model-to-model
 * transformation, forwarding each conversion to a single delegate. The setters only accept an
 * ILcdGeoidReference as source and an ILcdGeocentricReference as destination. The getters cast
 * back whatever the delegate holds. Construction always ends by setting the delegate's div value,
 * and cloning deep-copies the delegate so the two instances stay independent.
 */
package com.luciad.transformation;

import com.luciad.internal.transformation.GeoidToGeocentricTransformation;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeoidReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

final class GeoidToGeocentricModelTransformation implements ILcdModelModelTransformation, Cloneable {

  /**
   * Reassigned only by clone, which replaces the shallow-copied reference with the delegate's own
   * clone.
   */
  private GeoidToGeocentricTransformation delegate = new GeoidToGeocentricTransformation();

  public GeoidToGeocentricModelTransformation() {
    // Routes through the two-argument constructor, so this path also reaches the setDiv call below
    // and leaves both references unset.
    this(null, null);
  }

  public GeoidToGeocentricModelTransformation(ILcdModelReference aSourceReference,
                                             ILcdModelReference aDestinationReference) {
    // A null argument is skipped, because the setter would reject null: instanceof is false for
    // it.
    if (aSourceReference != null) {
      setSourceReference(aSourceReference);
    }
    if (aDestinationReference != null) {
      setDestinationReference(aDestinationReference);
    }
    // This runs on every construction path and after any references have been set, so each
    // instance's delegate starts with div 4.
    delegate.setDiv(4);
  }

  public ILcdModelReference getSourceReference() {
    return (ILcdModelReference) delegate.getSourceReference();
  }

  @Override
  public void setSourceReference(ILcdModelReference aSourceReference) {
    if (aSourceReference instanceof ILcdGeoidReference) {
      // Any other reference type, or null, ends in the IllegalArgumentException below.
      delegate.setSourceReference((ILcdGeoidReference) aSourceReference);
    } else {
      throw new IllegalArgumentException("Bad ILcdModelReference class: must be set to an ILcdGeoidReference.");
    }
  }

  public ILcdModelReference getDestinationReference() {
    return (ILcdModelReference) delegate.getDestinationReference();
  }

  @Override
  public void setDestinationReference(ILcdModelReference aDestinationReference) {
    if (aDestinationReference instanceof ILcdGeocentricReference) {
      delegate.setDestinationReference((ILcdGeocentricReference) aDestinationReference);
    } else {
      throw new IllegalArgumentException("Bad property DestinationReference class: must be set to ILcdGeocentricReference.");
    }
  }

  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint,
                                          ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    // The method returns nothing, so the source coordinates are written into the editable point,
    // and an out-of-range point surfaces as the declared TLcdOutOfBoundsException.
    delegate.destinationPoint2sourceSFCT(aDestinationPoint, aSourcePointSFCT);
  }

  @Override
  public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint,
                                          ILcd3DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
    delegate.sourcePoint2destinationSFCT(aSourcePoint, aDestinationPointSFCT);
  }

  @Override
  public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds,
                                           ILcd3DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
    // The converted bounds are written into the editable bounds argument; TLcdNoBoundsException is
    // left for the caller to handle.
    delegate.sourceBounds2destinationSFCT(aSourceBounds, aDestinationBoundsSFCT);
  }

  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds,
                                           ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {
    delegate.destinationBounds2sourceSFCT(aDestinationBounds, aSourceBoundsSFCT);
  }

  @Override
  public Object clone() {
    try {
      GeoidToGeocentricModelTransformation clone = (GeoidToGeocentricModelTransformation) super.clone();
      // This gives the clone its own delegate; if the line were dropped, a setter called on the
      // clone would also change the original.
      clone.delegate = delegate.cloneTransformation();
      return clone;
    } catch (CloneNotSupportedException e) {
      // Object.clone only throws for classes that do not implement Cloneable, and this one does,
      // so this branch guards against something that cannot happen here.
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject instanceof GeoidToGeocentricModelTransformation) {
      GeoidToGeocentricModelTransformation other = (GeoidToGeocentricModelTransformation) aObject;
      // Only the references are compared, and the div value is not. That is consistent because
      // every instance gets the same value from the constructor.
      return getSourceReference().equals(other.getSourceReference()) &&
             getDestinationReference().equals(other.getDestinationReference());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Equal reference pairs hash alike, e.g. hashes 12 and 10 give 6, as equals requires.
    return getSourceReference().hashCode() ^ getDestinationReference().hashCode();
  }

}
