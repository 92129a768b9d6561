/*
 * Adapts an internal grid-to-grid transformation to ILcdModelModelTransformation: the setters
 * check that each reference is a grid reference before handing it on, and the getters and all
 * point and bounds conversions read from or forward to the one delegate, which holds all state.
 * Both references should be set before converting. Equality and hashing depend only on the two
 * references.
 */
package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Adapts a com.luciad.internal.transformation.GridToGridTransformation to ILcdModelModelTransformation. Source and destination must both
 * be ILcdGridReference instances, and every point and bounds conversion is passed straight to the
 * delegate.
 */
final class GridToGridTransformation
    implements ILcdModelModelTransformation, Cloneable
{

  /**
   * Sole holder of the references; the getters read them back from here, so clone must replace
   * this object to give a copy its own references.
   */
  private com.luciad.internal.transformation.GridToGridTransformation delegate = new com.luciad.internal.transformation.GridToGridTransformation();

  /**
   * Chains to the two-argument constructor with nulls, so a default instance skips both setters
   * but still gets setDiv(4) on its delegate.
   */
  public GridToGridTransformation() {
    this(null, null);
  }

  public GridToGridTransformation(ILcdModelReference aSourceReference, ILcdModelReference aDestinationReference) {
    // Null arguments are skipped, not passed on, because null fails the instanceof test in the
    // setters and would throw IllegalArgumentException.
    if (aSourceReference != null) setSourceReference(aSourceReference);
    if (aDestinationReference != null) setDestinationReference(aDestinationReference);
    delegate.setDiv(4);
  }

  public ILcdModelReference getSourceReference() {
    return (ILcdModelReference) delegate.getSourceReference();
  }

  @Override
  public void setSourceReference(ILcdModelReference aSourceReference) {
    // Only ILcdGridReference passes; a geodetic reference or null throws here and leaves the
    // delegate's current source as it was.
    if (aSourceReference instanceof ILcdGridReference) {
      delegate.setSourceReference((ILcdGridReference) aSourceReference);
    } else {
      throw new IllegalArgumentException("Bad ILcdModelReference class: must be set to an ILcdGridReference.");
    }
  }

  public ILcdModelReference getDestinationReference() {
    return (ILcdModelReference) delegate.getDestinationReference();
  }

  @Override
  public void setDestinationReference(ILcdModelReference aDestinationReference) {
    if (aDestinationReference instanceof ILcdGridReference) {
      delegate.setDestinationReference((ILcdGridReference) aDestinationReference);
    } else {
      throw new IllegalArgumentException("Bad property DestinationReference class: must be set to ILcdGridReference.");
    }
  }

  @Override
  public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
    delegate.sourcePoint2destinationSFCT(aSourcePoint, aDestinationPointSFCT);
  }

  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    delegate.destinationPoint2sourceSFCT(aDestinationPoint, aSourcePointSFCT);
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
      // super.clone copies the delegate field as is, so without the next line both objects would
      // share one delegate and a setter called on the clone would also change the original.
      GridToGridTransformation grid2grid = (GridToGridTransformation) super.clone();
      grid2grid.delegate = delegate.copy();
      return grid2grid;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject instanceof GridToGridTransformation) {
      GridToGridTransformation g2g = (GridToGridTransformation) aObject;
      // Equal when both source references and both destination references are equal, whatever else
      // the delegates hold.
      return getSourceReference().equals(g2g.getSourceReference()) && getDestinationReference().equals(g2g.getDestinationReference());
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // XOR of the two reference hashes, consistent with equals; since XOR is symmetric, an A-to-B
    // and a B-to-A transformation hash alike while equals still tells them apart.
    return getSourceReference().hashCode() ^ getDestinationReference().hashCode();
  }

}
