/*
 * Adapts an internal topocentric-to-topocentric transformation to ILcdModelModelTransformation:
 * the setters accept only topocentric references and store them in the delegate, and the getters
 * and all four point and bounds conversions read from or forward to that delegate. The delegate is
 * the only state, so cloning copies it and equality compares the references it holds. Unlike
 * GridToGridTransformation, the constructors make no setDiv call.
 */
package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Adapts a com.luciad.internal.transformation.TopocentricToTopocentricTransformation. Both ends must be ILcdTopocentricReference
 * instances, and they may be the same reference.
 */
final class TopocentricToTopocentricTransformation
    implements ILcdModelModelTransformation, Cloneable
{

  /**
   * Holds both references; each getter returns what was last stored here by a setter, cast back to
   * ILcdModelReference.
   */
  private com.luciad.internal.transformation.TopocentricToTopocentricTransformation delegate = new com.luciad.internal.transformation.TopocentricToTopocentricTransformation();

  public TopocentricToTopocentricTransformation() {
    // Passing nulls leaves both references unset until the setters are called.
    this(null, null);
  }

  public TopocentricToTopocentricTransformation(ILcdModelReference aSourceReference, ILcdModelReference aDestinationReference) {
    // The null checks are needed because a null reference fails the instanceof test in the setter
    // and would throw IllegalArgumentException instead of leaving the reference unset.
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
    // A grid or geodetic reference, or null, is rejected with IllegalArgumentException and the
    // delegate keeps its previous source.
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
    if (aDestinationReference instanceof ILcdTopocentricReference) {
      delegate.setDestinationReference((ILcdTopocentricReference) aDestinationReference);
    } else {
      throw new IllegalArgumentException("Bad property DestinationReference class: must be set to ILcdTopocentricReference.");
    }
  }

  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    delegate.destinationPoint2sourceSFCT(aDestinationPoint, aSourcePointSFCT);
  }

  @Override
  public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
    delegate.sourcePoint2destinationSFCT(aSourcePoint, aDestinationPointSFCT);
  }

  @Override
  public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
    delegate.sourceBounds2destinationSFCT(aSourceBounds, aDestinationBoundsSFCT);
  }

  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {
    delegate.destinationBounds2sourceSFCT(aDestinationBounds, aSourceBoundsSFCT);
  }

  @Override
  public Object clone() {
    try {
      // The shallow copy from super.clone still points at this object's delegate; replacing it
      // with delegate.copy() keeps later setter calls on the clone from changing this
      // transformation.
      TopocentricToTopocentricTransformation clone = (TopocentricToTopocentricTransformation) super.clone();
      clone.delegate = delegate.copy();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject instanceof TopocentricToTopocentricTransformation) {
      TopocentricToTopocentricTransformation g2g = (TopocentricToTopocentricTransformation) aObject;
      // Only the references are compared, so two instances built from equal source and destination
      // references are equal.
      return getSourceReference().equals(g2g.getSourceReference()) && getDestinationReference().equals(g2g.getDestinationReference());
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Combines the two reference hashes with XOR to match equals; for example, swapping source and
    // destination gives the same hash, while equals still treats the two as different.
    return getSourceReference().hashCode() ^ getDestinationReference().hashCode();
  }

}
