package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Transformation between a geocentric coordinate system and a grid coordinate system.
 * @see #setSourceReference(ILcdModelReference)
 * @see #setDestinationReference(ILcdModelReference)
 */
final class GeocentricToGridTransformation implements ILcdModelModelTransformation, Cloneable {

  /**
   * Sole state of this transformation; copied, not shared, in clone().
   */
  private com.luciad.internal.transformation.GeocentricToGridTransformation delegate =
      new com.luciad.internal.transformation.GeocentricToGridTransformation();

  /**
   * Creates a new <code>GeocentricToGridTransformation</code> where the source and destination references have not yet been set.
   */
  public GeocentricToGridTransformation() {
    // Routes through the two-argument constructor so setDiv(4) also runs for the no-argument form.
    this(null, null);
  }

  /**
   * Create a new <code>GeocentricToGridTransformation</code> with the given source and destination model reference.
   *
   * @param aSourceReference      the <code>ILcdModelReference</code> source reference, can be <code>null</code>.
   * @param aDestinationReference the <code>ILcdModelReference</code> destination reference, can be <code>null</code>.
   * @throws IllegalArgumentException if <code>aSourceReference</code> is not an instance of <code>ILcdGeocentricReference</code>
   *                                  or if <code>aDestinationReference</code> is not an instance of <code>ILcdGridReference</code>.
   */
  public GeocentricToGridTransformation(ILcdModelReference aSourceReference,
                                        ILcdModelReference aDestinationReference) {
    // setSourceReference() checks whether the source reference is OK
    if (aSourceReference != null) {
      setSourceReference(aSourceReference);
    }
    // setDestinationReference() checks whether the destination reference is OK
    if (aDestinationReference != null) {
      setDestinationReference(aDestinationReference);
    }
    // Applied after the references are set, and for every constructor, because the no-argument one
    // delegates here.
    this.delegate.setDiv(4);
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
    // Only geocentric sources are accepted; null is rejected as well.
    if (aSourceReference instanceof ILcdGeocentricReference) {
      delegate.setSourceReference((ILcdGeocentricReference) aSourceReference);
    } else {
      throw new IllegalArgumentException("Bad ILcdModelReference class: must be set to an ILcdGeocentricReference.");
    }
  }

  public ILcdModelReference getDestinationReference() {
    return (ILcdModelReference) delegate.getDestinationReference();
  }

  /**
   * Sets the destination reference to the given grid model reference.
   *
   * @param aDestinationReference The new destination reference of this transformation.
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
      GeocentricToGridTransformation geoc2grid = (GeocentricToGridTransformation) super.clone();
      // The copy keeps a separate delegate so changes on the clone do not reach the original.
      geoc2grid.delegate = delegate.deepCopy();
      return geoc2grid;
    } catch (CloneNotSupportedException e) {
      // Cannot occur since the class implements Cloneable.
      throw new InternalError("Clone is not supported by " + getClass().getName());
    }
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject instanceof GeocentricToGridTransformation) {
      GeocentricToGridTransformation g2g = (GeocentricToGridTransformation) aObject;
      // Throws NullPointerException if either reference of this instance is still unset.
      return (getSourceReference().equals(g2g.getSourceReference()) &&
              getDestinationReference().equals(g2g.getDestinationReference()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same two references as equals; throws NullPointerException while either is unset.
    return getSourceReference().hashCode() ^ getDestinationReference().hashCode();
  }
}
