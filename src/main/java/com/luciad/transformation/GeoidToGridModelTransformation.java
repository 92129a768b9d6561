/*
 * Adapts an internal geoid-to-grid transformation to the model-to-model transformation interface
 * by forwarding every conversion to a single delegate. The source must be an ILcdGeoidReference
 * and the destination an ILcdGridReference, and the setters reject anything else. The constructor
 * always finishes by setting the delegate's div value to 4. clone gives the copy its own delegate,
 * while equals and hashCode depend only on the two references.
 */
package com.luciad.transformation;

import com.luciad.internal.transformation.GeoidToGridTransformation;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoidReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

final class GeoidToGridModelTransformation implements ILcdModelModelTransformation, Cloneable {

  /**
   * Not final, so that clone can install a copied delegate in the new instance.
   */
  private GeoidToGridTransformation delegate = new GeoidToGridTransformation();

  public GeoidToGridModelTransformation() {
    // Routes through the two-argument constructor, so the div setting is applied here too and both
    // references stay unset.
    this(null, null);
  }

  public GeoidToGridModelTransformation(ILcdModelReference aSourceReference,
                                        ILcdModelReference aDestinationReference) {
    // A null argument is skipped, because the setter's instanceof check is false for null and
    // would throw IllegalArgumentException.
    if (aSourceReference != null) {
      setSourceReference(aSourceReference);
    }
    if (aDestinationReference != null) {
      setDestinationReference(aDestinationReference);
    }
    // Runs last, after any references are set, on every construction path, so every instance
    // starts with div 4.
    delegate.setDiv(4);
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
    // Null fails this check and is rejected, so the destination cannot be cleared through this
    // setter.
    if (aDestinationReference instanceof ILcdGridReference) {
      delegate.setDestinationReference((ILcdGridReference) aDestinationReference);
    } else {
      throw new IllegalArgumentException("Bad property DestinationReference class: must be set to ILcdGridReference.");
    }
  }

  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint,
                                          ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    // The method is void, so the geoid point is written into the editable point argument;
    // TLcdOutOfBoundsException propagates.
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
    // The delegate converts the whole bounds and writes them into the editable bounds argument.
    delegate.sourceBounds2destinationSFCT(aSourceBounds, aDestinationBoundsSFCT);
  }

  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds,
                                           ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {
    delegate.destinationBounds2sourceSFCT(aDestinationBounds, aSourceBoundsSFCT);
  }

  @Override
  public Object clone() {
    try {
      GeoidToGridModelTransformation geoid2grid = (GeoidToGridModelTransformation) super.clone();
      // Without the copy, the clone and the original would share one delegate, and reference
      // changes on one would reach the other.
      geoid2grid.delegate = delegate.copy();
      return geoid2grid;
    } catch (CloneNotSupportedException e) {
      // Unreachable in practice: the class implements Cloneable, so super.clone does not raise
      // this.
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject instanceof GeoidToGridModelTransformation) {
      GeoidToGridModelTransformation other = (GeoidToGridModelTransformation) aObject;
      // The div value is not compared; it is the same for every instance, so only the references
      // decide equality.
      return getSourceReference().equals(other.getSourceReference()) &&
             getDestinationReference().equals(other.getDestinationReference());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // XOR of the two reference hashes, e.g. 6 and 3 give 5. Equal reference pairs hash alike, as
    // equals requires.
    return getSourceReference().hashCode() ^ getDestinationReference().hashCode();
  }

}
