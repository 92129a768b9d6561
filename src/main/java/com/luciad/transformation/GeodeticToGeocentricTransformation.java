package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Transformation between a geodetic source and a geocentric destination coordinate system.
 * @see #setSourceReference(ILcdModelReference)
 * @see #setDestinationReference(ILcdModelReference)
 */
final class GeodeticToGeocentricTransformation implements ILcdModelModelTransformation, Cloneable {

  /**
   * Carries both references and the setDiv setting; copied in clone().
   */
  private com.luciad.internal.transformation.GeodeticToGeocentricTransformation delegate =
      new com.luciad.internal.transformation.GeodeticToGeocentricTransformation();

  /**
   * Creates a new <code>GeodeticToGeocentricTransformation</code> where the source and destination references have not
   * yet been set.
   */
  public GeodeticToGeocentricTransformation() {
    // Delegates so that setDiv(4) in the two-argument constructor also applies here.
    this(null, null);
  }

  /**
   * <p>
   * Creates a new <code>GeodeticToGeocentricTransformation</code> with the given source and destination model reference.
   * </p>
   *
   * @param aSourceReference      The source model reference of this transformation (can be <code>null</code>).
   * @param aDestinationReference The destination model reference of this transformation (can be <code>null</code>).
   * @throws IllegalArgumentException if <code>aSourceReference</code> is not an instance of <code>ILcdGeodeticReference</code>
   *                                  or if <code>aDestinationReference</code> is not an instance of <code>ILcdGeocentricReference</code>.
   */
  public GeodeticToGeocentricTransformation(ILcdModelReference aSourceReference,
                                            ILcdModelReference aDestinationReference) {
    // setSourceReference() checks whether it's OK
    if (aSourceReference != null) {
      // Null arguments are skipped, since the setter would reject null.
      setSourceReference(aSourceReference);
    }
    // setDestinationReference() checks whether it's OK
    if (aDestinationReference != null) {
      setDestinationReference(aDestinationReference);
    }
    // Runs after both setters, regardless of whether references were given.
    delegate.setDiv(4);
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
    // Null fails this instanceof check and is rejected with IllegalArgumentException.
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
   * Sets the destination reference to the given geocentric model reference.
   *
   * @param aDestinationReference The new destination reference of this transformation.
   */
  @Override
  public void setDestinationReference(ILcdModelReference aDestinationReference) {
    // The destination must be geocentric; any other type, or null, throws.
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
    delegate.destinationBounds2sourceSFCT(aDestinationBounds, aSourceBoundsSFCT);
  }

  @Override
  public Object clone() {
    try {
      GeodeticToGeocentricTransformation clone = (GeodeticToGeocentricTransformation) super.clone();
      // Without a separate delegate the clone would share references with the original.
      clone.delegate = this.delegate.deepCopy();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject instanceof GeodeticToGeocentricTransformation) {
      GeodeticToGeocentricTransformation g2g = (GeodeticToGeocentricTransformation) aObject;
      // Both references of this instance must be set or this throws NullPointerException.
      return (getSourceReference().equals(g2g.getSourceReference()) &&
              getDestinationReference().equals(g2g.getDestinationReference()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // XOR of the two hashes; equals compares the same two references.
    return getSourceReference().hashCode() ^ getDestinationReference().hashCode();
  }
}
