/*
 * Wraps a topocentric-to-geocentric conversion delegate behind the model-to-model transformation
 * interface. The source reference must be topocentric and the destination geocentric. Each setter
 * checks the type and throws IllegalArgumentException otherwise, and the constructor applies the
 * same checks to non-null arguments. Every point and bounds method forwards unchanged to the
 * delegate, which holds both references, so the getters read them back from it. Cloning copies the
 * delegate, and equality and hash code compare the two references.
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

/**
 * Adapts a com.luciad.internal.transformation.TopocentricToGeocentricTransformation. The source must be an ILcdTopocentricReference and
 * the destination an ILcdGeocentricReference.
 */
final class TopocentricToGeocentricTransformation2
    implements ILcdModelModelTransformation, Cloneable
{

  /**
   * Only field, so it holds all state; clone must replace it, or the copy would share references
   * with the original.
   */
  private com.luciad.internal.transformation.TopocentricToGeocentricTransformation delegate = new com.luciad.internal.transformation.TopocentricToGeocentricTransformation();

  public TopocentricToGeocentricTransformation2() {
    this(null, null);
  }

  /**
   * Null arguments are skipped because the setters reject null as a wrong type; an unset reference
   * stays as the new delegate holds it.
   */
  public TopocentricToGeocentricTransformation2(ILcdModelReference aSourceReference, ILcdModelReference aDestinationReference) {
    if (aSourceReference != null) {
      setSourceReference(aSourceReference);
    }
    if (aDestinationReference != null) {
      setDestinationReference(aDestinationReference);
    }
  }

  public ILcdModelReference getSourceReference() {
    // The cast back holds because the setters only store references that were passed in as
    // ILcdModelReference.
    return (ILcdModelReference) delegate.getSourceReference();
  }

  @Override
  public void setSourceReference(ILcdModelReference aSourceReference) {
    // null fails instanceof, so null also reaches the exception branch.
    if (aSourceReference instanceof ILcdTopocentricReference) {
      delegate.setSourceReference((ILcdTopocentricReference) aSourceReference);
    } else {
      throw new IllegalArgumentException("Bad ILcdModelReference class: must be set to an ILcdTopocentricReference.");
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
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    // Takes a geocentric point and writes the topocentric result into the caller's editable point.
    delegate.destinationPoint2sourceSFCT(aDestinationPoint, aSourcePointSFCT);
  }

  @Override
  public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
    delegate.sourcePoint2destinationSFCT(aSourcePoint, aDestinationPointSFCT);
  }

  @Override
  public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
    // Any TLcdNoBoundsException from the delegate passes through unchanged, since this method
    // declares the same type.
    delegate.sourceBounds2destinationSFCT(aSourceBounds, aDestinationBoundsSFCT);
  }

  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {
    delegate.destinationBounds2sourceSFCT(aDestinationBounds, aSourceBoundsSFCT);
  }

  @Override
  public Object clone() {
    try {
      TopocentricToGeocentricTransformation2 clone = (TopocentricToGeocentricTransformation2) super.clone();
      // copy gives the clone its own delegate; with only super.clone, both instances would share
      // one, and a setter call on either would change both.
      clone.delegate = delegate.copy();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject instanceof TopocentricToGeocentricTransformation2) {
      TopocentricToGeocentricTransformation2 g2g = (TopocentricToGeocentricTransformation2) aObject;
      // Equal when the source references are equal and the destination references are equal; the
      // delegates themselves are not compared.
      return getSourceReference().equals(g2g.getSourceReference()) && getDestinationReference().equals(g2g.getDestinationReference());
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // XOR of the two reference hashes, built from the same fields that equals compares.
    return getSourceReference().hashCode() ^ getDestinationReference().hashCode();
  }

}
