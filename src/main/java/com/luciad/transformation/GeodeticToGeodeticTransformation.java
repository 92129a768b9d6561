package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Transformation between two geodetic coordinate systems.
 * @see #setSourceReference(ILcdModelReference)
 * @see #setDestinationReference(ILcdModelReference)
 */
final class GeodeticToGeodeticTransformation implements ILcdModelModelTransformation, Cloneable {

  /**
   * The only state; clone() replaces it with a copy.
   */
  private com.luciad.internal.transformation.GeodeticToGeodeticTransformation delegate =
      new com.luciad.internal.transformation.GeodeticToGeodeticTransformation();

  /**
   * Creates a new <code>GeodeticToGeodeticTransformation</code> where the source and destination references have not
   * yet been set.
   */
  public GeodeticToGeodeticTransformation() {
  }

  /**
   * Create a new <code>GeodeticToGeodeticTransformation</code> with the given source and destination model reference.
   *
   * @param aSourceReference      The source model reference of the transformation.
   * @param aDestinationReference The destination model reference of the transformation.
   * @throws NullPointerException if <code>aSourceReference</code> or <code>aDestinationReference</code> is not an
   *                              instance of <code>ILcdGeodeticReference</code>.
   */
  public GeodeticToGeodeticTransformation(ILcdModelReference aSourceReference,
                                          ILcdModelReference aDestinationReference) {
    // Unlike the sibling classes there is no null guard, so null arguments throw
    // NullPointerException here.
    setSourceReference(aSourceReference);
    setDestinationReference(aDestinationReference);
  }

  public ILcdModelReference getSourceReference() {
    return (ILcdModelReference) delegate.getSourceReference();
  }

  /**
   * Sets the source reference to the given geodetic model reference.
   *
   * @param aSourceReference The new source reference of this transformation.
   */
  @Override
  public void setSourceReference(ILcdModelReference aSourceReference) {
    if (aSourceReference instanceof ILcdGeodeticReference) {
      delegate.setSourceReference((ILcdGeodeticReference) aSourceReference);
    } else {
      // Null and wrong-typed references both end here as NullPointerException.
      throw new NullPointerException("Bad ILcdModelReference class: must be set to an ILcdGeodeticReference.");
    }
  }

  public ILcdModelReference getDestinationReference() {
    return (ILcdModelReference) delegate.getDestinationReference();
  }

  /**
   * Sets the destination reference to the given geodetic model reference.
   *
   * @param aDestinationReference The new destination reference of this transformation.
   */
  @Override
  public void setDestinationReference(ILcdModelReference aDestinationReference) {
    if (aDestinationReference instanceof ILcdGeodeticReference) {
      // Destination must also be geodetic; this class converts between two geodetic systems.
      delegate.setDestinationReference((ILcdGeodeticReference) aDestinationReference);
    } else {
      throw new NullPointerException("Bad property DestinationReference class: must be set to ILcdGeodeticReference.");
    }
  }

  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint,
                                          ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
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
    delegate.sourceBounds2destinationSFCT(aSourceBounds, aDestinationBoundsSFCT);
  }

  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds,
                                           ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {
    delegate.destinationBounds2sourceSFCT(aDestinationBounds, aSourceBoundsSFCT);
  }

  @Override
  public Object clone() {
    try {
      GeodeticToGeodeticTransformation clone = (GeodeticToGeodeticTransformation) super.clone();
      // Deep-copies the delegate so the clone is independent of the original.
      clone.delegate = this.delegate.deepCopy();
      return clone;
    } catch (CloneNotSupportedException e1) {
      // Cannot happen as the class implements Cloneable.
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject instanceof GeodeticToGeodeticTransformation) {
      GeodeticToGeodeticTransformation g2g = (GeodeticToGeodeticTransformation) aObject;
      // Throws NullPointerException on an instance built with the no-argument constructor until
      // both references are set.
      return (getSourceReference().equals(g2g.getSourceReference()) &&
              getDestinationReference().equals(g2g.getDestinationReference()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // XOR ignores order; equals still distinguishes swapped references.
    return getSourceReference().hashCode() ^ getDestinationReference().hashCode();
  }
}
