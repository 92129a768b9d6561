package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Transformation from a geodetic coordinate system to a grid coordinate system.
 * @see #setSourceReference(ILcdModelReference)
 * @see #setDestinationReference(ILcdModelReference)
 */
final class GeodeticToGridTransformation implements ILcdModelModelTransformation, Cloneable {

  /**
   * All conversions go through this delegate, which clone() copies.
   */
  private com.luciad.internal.transformation.GeodeticToGridTransformation delegate =
      new com.luciad.internal.transformation.GeodeticToGridTransformation();

  /**
   * Creates a new <code>GeodeticToGridTransformation</code> where the source and destination references have not yet been set.
   */
  public GeodeticToGridTransformation() {
  }

  /**
   * Create a new <code>GeodeticToGridTransformation</code> with the given source and destination model reference.
   *
   * @param aSourceReference      the <code>ILcdModelReference</code> source reference, can be <code>null</code>.
   * @param aDestinationReference the <code>ILcdModelReference</code> destination reference, can be <code>null</code>.
   * @throws IllegalArgumentException if <code>aSourceReference</code> is not an instance of <code>ILcdGeodeticReference</code>
   *                                  or if <code>aDestinationReference</code> is not an instance of <code>ILcdGridReference</code>.
   */
  public GeodeticToGridTransformation(ILcdModelReference aSourceReference,
                                      ILcdModelReference aDestinationReference) {
    if (aSourceReference != null) {
      setSourceReference(aSourceReference);
    }
    if (aDestinationReference != null) {
      setDestinationReference(aDestinationReference);
    }
    // Only this constructor calls setDiv(4); the no-argument constructor above does not delegate
    // here, so instances built with it keep the delegate's own setting.
    this.delegate.setDiv(4);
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
    // Null is rejected together with non-geodetic references.
    if (aSourceReference instanceof ILcdGeodeticReference) {
      delegate.setSourceReference((ILcdGeodeticReference) aSourceReference);
    } else {
      throw new IllegalArgumentException("Bad ILcdModelReference class: must be set to an ILcdGeodeticReference.");
    }
  }

  public ILcdModelReference getDestinationReference() {
    return (ILcdModelReference) delegate.getDestinationReference();
  }

  /**
   * Sets the destination reference to the given grid model reference.
   *
   * @param aDestinationReference the new destination reference of this transformation.
   */
  @Override
  public void setDestinationReference(ILcdModelReference aDestinationReference) {
    // The destination must be a grid reference; null throws IllegalArgumentException.
    if (aDestinationReference instanceof ILcdGridReference) {
      delegate.setDestinationReference((ILcdGridReference) aDestinationReference);
    } else {
      throw new IllegalArgumentException("Bad property DestinationReference class: must be set to ILcdGridReference.");
    }
  }

  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds,
                                           ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {
    delegate.destinationBounds2sourceSFCT(aDestinationBounds, aSourceBoundsSFCT);
  }

  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint,
                                          ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    delegate.destinationPoint2sourceSFCT(aDestinationPoint, aSourcePointSFCT);
  }

  @Override
  public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds,
                                           ILcd3DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
    delegate.sourceBounds2destinationSFCT(aSourceBounds, aDestinationBoundsSFCT);
  }

  @Override
  public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint,
                                          ILcd3DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
    delegate.sourcePoint2destinationSFCT(aSourcePoint, aDestinationPointSFCT);
  }

  @Override
  public Object clone() {
    try {
      Object clone = super.clone();
      GeodeticToGridTransformation geod2grid = (GeodeticToGridTransformation) clone;
      // Replaces the delegate shared by super.clone() with an independent copy.
      geod2grid.delegate = delegate.cloneTransformation();
      return geod2grid;
    } catch (CloneNotSupportedException e) {
      // Cannot happen since the class implements Cloneable.
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject instanceof GeodeticToGridTransformation) {
      GeodeticToGridTransformation g2g = (GeodeticToGridTransformation) aObject;
      // Throws NullPointerException while this instance's references are unset.
      return (getSourceReference().equals(g2g.getSourceReference()) &&
              getDestinationReference().equals(g2g.getDestinationReference()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Matches equals on the same two references; throws NullPointerException if either is unset.
    return getSourceReference().hashCode() ^ getDestinationReference().hashCode();
  }
}
