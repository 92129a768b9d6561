/*
 * Exposes an internal geoid-to-geoid transformation through the model-to-model transformation
 * interface, passing every conversion to one delegate. Both the source and the destination must be
 * an ILcdGeoidReference; each setter checks this and throws IllegalArgumentException otherwise.
 * The getters return the delegate's references cast to ILcdModelReference. clone copies the
 * delegate, and equals and hashCode look only at the two references.
 */
package com.luciad.transformation;

import com.luciad.internal.transformation.GeoidToGeoidTransformation;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoidReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

final class GeoidToGeoidModelTransformation implements ILcdModelModelTransformation, Cloneable {

  /**
   * Reassigned in clone so a copied instance gets its own delegate.
   */
  private GeoidToGeoidTransformation delegate = new GeoidToGeoidTransformation();

  public GeoidToGeoidModelTransformation() {
    // Leaves both references unset; the setters must supply them later.
    this(null, null);
  }

  public GeoidToGeoidModelTransformation(ILcdModelReference aSourceReference,
                                         ILcdModelReference aDestinationReference) {
    // Null is skipped on purpose: the setter's instanceof test fails for null and would throw.
    if (aSourceReference != null) {
      setSourceReference(aSourceReference);
    }
    if (aDestinationReference != null) {
      setDestinationReference(aDestinationReference);
    }
  }

  public ILcdModelReference getSourceReference() {
    return (ILcdModelReference) delegate.getSourceReference();
  }

  @Override
  public void setSourceReference(ILcdModelReference aSourceReference) {
    if (aSourceReference instanceof ILcdGeoidReference) {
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
    // The same type is required on both sides, and null is rejected here like any other non-geoid
    // reference.
    if (aDestinationReference instanceof ILcdGeoidReference) {
      delegate.setDestinationReference((ILcdGeoidReference) aDestinationReference);
    } else {
      throw new IllegalArgumentException("Bad property DestinationReference class: must be set to ILcdGeoidReference.");
    }
  }

  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint,
                                          ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    // Coordinates are written into the editable point argument; TLcdOutOfBoundsException is passed
    // up unchanged.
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
    // Forwarded as is, with the converted bounds written into the editable argument.
    delegate.sourceBounds2destinationSFCT(aSourceBounds, aDestinationBoundsSFCT);
  }

  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds,
                                           ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {
    delegate.destinationBounds2sourceSFCT(aDestinationBounds, aSourceBoundsSFCT);
  }

  @Override
  public Object clone() {
    try {
      GeoidToGeoidModelTransformation clone = (GeoidToGeoidModelTransformation) super.clone();
      // Replaces the field-by-field copy of the delegate. Otherwise both instances would share one
      // delegate and a setter call on either would affect both.
      clone.delegate = delegate.copy();
      return clone;
    } catch (CloneNotSupportedException e) {
      // Not expected: the class is Cloneable, so super.clone does not throw.
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject instanceof GeoidToGeoidModelTransformation) {
      GeoidToGeoidModelTransformation other = (GeoidToGeoidModelTransformation) aObject;
      // Source is compared with source and destination with destination, so swapping the two
      // references gives a different, unequal instance.
      return getSourceReference().equals(other.getSourceReference()) &&
             getDestinationReference().equals(other.getDestinationReference());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // When source and destination have equal hashes, XOR gives 0, e.g. 7 ^ 7 = 0; unequal pairs
    // such as 7 and 2 give 5.
    return getSourceReference().hashCode() ^ getDestinationReference().hashCode();
  }

}
