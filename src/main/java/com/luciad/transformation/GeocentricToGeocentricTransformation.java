package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Transformation between two geocentric coordinate systems.
 * @see #setSourceReference(ILcdModelReference)
 * @see #setDestinationReference(ILcdModelReference)
 */
final class GeocentricToGeocentricTransformation implements ILcdModelModelTransformation, Cloneable {

  /**
   * Holds both references and does all conversions; replaced in clone() so copies do not share it.
   */
  private com.luciad.internal.transformation.GeocentricToGeocentricTransformation delegate =
      new com.luciad.internal.transformation.GeocentricToGeocentricTransformation();

  /**
   * Creates a new <code>GeocentricToGeocentricTransformation</code> where the source and destination references have not
   * yet been set.
   */
  public GeocentricToGeocentricTransformation() {
    // Nulls skip both setters, leaving the references unset.
    this(null, null);
  }

  /**
   * Create a new <code>GeocentricToGeocentricTransformation</code> with the given source and destination model reference.
   *
   * @param aSourceReference      the <code>ILcdModelReference</code> source reference, can be <code>null</code>.
   * @param aDestinationReference the <code>ILcdModelReference</code> destination reference, can be <code>null</code>.
   * @throws IllegalArgumentException if <code>aSourceReference</code> is not an instance of <code>ILcdGeocentricReference</code>
   *                                  or if <code>aDestinationReference</code> is not an instance of <code>ILcdGeocentricReference</code>.
   */
  public GeocentricToGeocentricTransformation(ILcdModelReference aSourceReference,
                                              ILcdModelReference aDestinationReference) {
    // setSourceReference() checks whether the source reference is OK
    if (aSourceReference != null) {
      setSourceReference(aSourceReference);
    }
    // setDestinationReference() checks whether the destination reference is OK
    if (aDestinationReference != null) {
      setDestinationReference(aDestinationReference);
    }
  }

  public ILcdModelReference getSourceReference() {
    return (ILcdModelReference) delegate.getSourceReference();
  }

  /**
   * Sets the source reference to the given geocentric model reference.
   *
   * @param aSourceReference The new source reference of this transformation.
   */
  @Override
  public void setSourceReference(ILcdModelReference aSourceReference) {
    // Null fails instanceof too, so a reference can never be cleared through this setter.
    if (aSourceReference instanceof ILcdGeocentricReference) {
      delegate.setSourceReference((ILcdGeocentricReference) aSourceReference);
    } else {
      // Unlike the topocentric and geodetic-to-geodetic variants, a type mismatch here raises
      // IllegalArgumentException.
      throw new IllegalArgumentException("Bad ILcdModelReference class: must be set to an ILcdGeocentricReference.");
    }
  }

  public ILcdModelReference getDestinationReference() {
    // The cast is valid for any reference stored through setDestinationReference, which accepts
    // only model references.
    return (ILcdModelReference) delegate.getDestinationReference();
  }

  /**
   * Sets the destination reference to the given geocentric model reference.
   *
   * @param aDestinationReference The new destination reference of this transformation.
   */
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
    // Bounds failures surface as TLcdNoBoundsException in both directions, unlike the point
    // methods.
    delegate.destinationBounds2sourceSFCT(aDestinationBounds, aSourceBoundsSFCT);
  }

  @Override
  public Object clone() {
    try {
      GeocentricToGeocentricTransformation clone = (GeocentricToGeocentricTransformation) super.clone();
      // Gives the clone its own delegate; a shallow copy would let setters on one affect the
      // other.
      clone.delegate = delegate.copyTransformation();
      return clone;
    } catch (CloneNotSupportedException e1) {
      // Unreachable while the class implements Cloneable.
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject instanceof GeocentricToGeocentricTransformation) {
      GeocentricToGeocentricTransformation g2g = (GeocentricToGeocentricTransformation) aObject;
      // Requires both references to be set on this instance; otherwise equals throws
      // NullPointerException.
      return (getSourceReference().equals(g2g.getSourceReference()) &&
              getDestinationReference().equals(g2g.getDestinationReference()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // XOR is symmetric, so swapping source and destination yields the same hash even though equals
    // tells them apart.
    return getSourceReference().hashCode() ^ getDestinationReference().hashCode();
  }
}
