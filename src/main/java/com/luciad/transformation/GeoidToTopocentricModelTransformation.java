/*
 * Wraps a geoid-to-topocentric delegate that holds all of the state. The setters check each
 * reference's type and pass it on, and the getters read it back from the delegate. Point and
 * bounds conversions go straight through to the delegate. clone gives the copy its own delegate,
 * while equals and hashCode look only at the two references.
 */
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

/**
 * Model-level adapter that forwards to a geoid-to-topocentric delegate; the setters accept only a
 * geoid source and a topocentric destination.
 */
final class GeoidToTopocentricModelTransformation implements ILcdModelModelTransformation, Cloneable {

  /**
   * This delegate is the only field, so the two references live nowhere but inside it; anything
   * that replaces it, as clone does, replaces them too.
   */
  private GeoidToTopocentricTransformation delegate = new GeoidToTopocentricTransformation();

  public GeoidToTopocentricModelTransformation() {
    // Passing two nulls means neither setter runs, so the instance starts with whatever references
    // a fresh delegate has.
    this(null, null);
  }

  public GeoidToTopocentricModelTransformation(ILcdModelReference aSourceReference,
                                               ILcdModelReference aDestinationReference) {
    // Null arguments are skipped, since the setters would reject them.
    if (aSourceReference != null) {
      setSourceReference(aSourceReference);
    }
    if (aDestinationReference != null) {
      setDestinationReference(aDestinationReference);
    }
  }

  public ILcdModelReference getSourceReference() {
    // References reach the delegate only through setSourceReference, where they were
    // ILcdModelReference values, so this cast holds for them.
    return (ILcdModelReference) delegate.getSourceReference();
  }

  @Override
  public void setSourceReference(ILcdModelReference aSourceReference) {
    // Null and wrong types both raise IllegalArgumentException.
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
    if (aDestinationReference instanceof ILcdTopocentricReference) {
      // The instanceof check both validates and narrows the type; a geoid or grid reference fails
      // here and reaches the throw below.
      delegate.setDestinationReference((ILcdTopocentricReference) aDestinationReference);
    } else {
      throw new IllegalArgumentException("Bad property DestinationReference class: must be set to ILcdTopocentricReference.");
    }
  }

  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint,
                                          ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    // Both points are passed through unchanged, and any TLcdOutOfBoundsException raised by the
    // delegate reaches the caller as is.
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
    // Bounds are forwarded the same way, and any TLcdNoBoundsException propagates without being
    // caught.
    delegate.sourceBounds2destinationSFCT(aSourceBounds, aDestinationBoundsSFCT);
  }

  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds,
                                           ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {
    delegate.destinationBounds2sourceSFCT(aDestinationBounds, aSourceBoundsSFCT);
  }

  @Override
  public Object clone() {
    try {
      // A copy of the delegate prevents the clone and this instance from sharing reference state.
      GeoidToTopocentricModelTransformation clone = (GeoidToTopocentricModelTransformation) super.clone();
      // Without this line the shallow copy would keep this instance's delegate, and setting a
      // reference on either object would change both.
      clone.delegate = delegate.copy();
      return clone;
    } catch (CloneNotSupportedException e) {
      // The class implements Cloneable, so Object.clone does not throw here and this branch is not
      // reached in practice.
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }

  @Override
  public boolean equals(Object aObject) {
    // This check fails for null and for the other adapter classes, even when their references are
    // equal; because the class is final, no subclass can make the test asymmetric.
    if (aObject instanceof GeoidToTopocentricModelTransformation) {
      GeoidToTopocentricModelTransformation other = (GeoidToTopocentricModelTransformation) aObject;
      // Equality depends only on the references and throws NullPointerException while either is
      // unset.
      return getSourceReference().equals(other.getSourceReference()) &&
             getDestinationReference().equals(other.getDestinationReference());
    }
    return false;
  }

  /**
   * Worked example: if source and destination are equal objects, both hashes are the same value h,
   * and h ^ h gives 0.
   */
  @Override
  public int hashCode() {
    // The XOR hash stays consistent with equals, which compares the same two references.
    return getSourceReference().hashCode() ^ getDestinationReference().hashCode();
  }

}
