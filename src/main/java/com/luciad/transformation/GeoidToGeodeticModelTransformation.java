/*
 * Presents an internal geoid-to-geodetic transformation as a model-to-model transformation by
 * forwarding every conversion to one delegate. Each setter checks the reference type first: the
 * source must be an ILcdGeoidReference and the destination an ILcdGeodeticReference, and either
 * setter throws IllegalArgumentException otherwise. The delegate is the only place the references
 * live, so the getters, equals and hashCode all read through it. Cloning replaces the delegate
 * with a copy.
 */
package com.luciad.transformation;

import com.luciad.internal.transformation.GeoidToGeodeticTransformation;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGeoidReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

final class GeoidToGeodeticModelTransformation implements ILcdModelModelTransformation, Cloneable {

  /**
   * Not final, because clone must point the new instance at a copied delegate.
   */
  private GeoidToGeodeticTransformation delegate = new GeoidToGeodeticTransformation();

  public GeoidToGeodeticModelTransformation() {
    // Both references start unset; set them through the setters before converting.
    this(null, null);
  }

  public GeoidToGeodeticModelTransformation(ILcdModelReference aSourceReference,
                                            ILcdModelReference aDestinationReference) {
    // Nulls are skipped because the instanceof checks in the setters are false for null and would
    // throw.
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
    // There is no null case: null fails instanceof and is rejected like a wrong type.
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
    if (aDestinationReference instanceof ILcdGeodeticReference) {
      delegate.setDestinationReference((ILcdGeodeticReference) aDestinationReference);
    } else {
      throw new IllegalArgumentException("Bad property DestinationReference class: must be set to ILcdGeodeticReference.");
    }
  }

  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint,
                                          ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    // The result lands in the editable argument, since nothing is returned; failures come out as
    // the declared TLcdOutOfBoundsException.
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
    // Bounds conversion is forwarded whole, with the outcome written into the editable bounds
    // argument.
    delegate.sourceBounds2destinationSFCT(aSourceBounds, aDestinationBoundsSFCT);
  }

  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds,
                                           ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {
    delegate.destinationBounds2sourceSFCT(aDestinationBounds, aSourceBoundsSFCT);
  }

  @Override
  public Object clone() {
    try {
      GeoidToGeodeticModelTransformation clone = (GeoidToGeodeticModelTransformation) super.clone();
      // This uses the delegate's copy() to give the clone a separate delegate. Without it, both
      // objects would share one, and a setter call on one would show up in the other.
      clone.delegate = delegate.copy();
      return clone;
    } catch (CloneNotSupportedException e) {
      // Cannot be reached, because the class implements Cloneable.
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject instanceof GeoidToGeodeticModelTransformation) {
      GeoidToGeodeticModelTransformation other = (GeoidToGeodeticModelTransformation) aObject;
      // Two instances are equal when both references are equal; the delegate objects themselves
      // are not compared.
      return getSourceReference().equals(other.getSourceReference()) &&
             getDestinationReference().equals(other.getDestinationReference());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Combines the two reference hashes with XOR, e.g. 9 and 4 give 13, so equal reference pairs
    // always yield equal hashes.
    return getSourceReference().hashCode() ^ getDestinationReference().hashCode();
  }

}
