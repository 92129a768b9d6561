package com.luciad.internal.transformation;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * <p>Transformation that converts coordinates given in one geocentric reference to
 * coordinates given in another geocentric reference.</p>
 * <p>If the two geocentric references are based on the same geodetic datum, this transformation
 * will simply copy the data. If the references are based on a different
 * datum, a geodetic datum conversion will be applied and the data will also be transformed
 * to and from the units specified by the references.
 */
public class GeocentricToGeocentricTransformation implements Transformation3D {
  private ILcdGeocentricReference sourceReference = null;
  private ILcdGeocentricReference destinationReference = null;

  private ILcdGeodeticDatum sourceDatum;
  private ILcdGeodeticDatum destinationDatum;
  private boolean sameDatum;

  private BoundsTransformer boundsTransformer = new BoundsTransformer();

  /**
   * Creates a default geocentric to geocentric transformation. The source and destination
   * geocentric references are null, therefore this transformation cannot be used yet before
   * setting the source and destination reference using the corresponding methods.
   */
  public GeocentricToGeocentricTransformation() {
    this(null, null);
  }

  /**
   * <p>Creates a new instance for conversions between geocentric references.</p>
   * @param aSourceReference      the source geocentric reference
   * @param aDestinationReference the target geocentric reference
   */
  public GeocentricToGeocentricTransformation(ILcdGeocentricReference aSourceReference, ILcdGeocentricReference aDestinationReference) {
    // The source is set while the destination is still null, so sameDatum is first computed by
    // setDestinationReference.
    setSourceReference(aSourceReference);
    setDestinationReference(aDestinationReference);
  }

  /**
   * Returns the source reference of this transformation.
   * @return the source reference of this transformation.
   */
  public ILcdGeocentricReference getSourceReference() {
    return sourceReference;
  }

  /**
   * Sets the source reference of this transformation.
   * @param aSourceReference the new source reference.
   */
  public void setSourceReference(ILcdGeocentricReference aSourceReference) {
    sourceReference = aSourceReference;

    if (sourceReference != null) {
      sourceDatum = sourceReference.getGeodeticDatum();

      if (destinationReference != null) {
        // sameDatum is recomputed only when both references are set. Setting a null reference
        // keeps the previous datum and flag.
        sameDatum = destinationDatum != null && destinationDatum.equals2D(sourceDatum);
      }
    }
  }

  /**
   * Returns the destination reference of this transformation.
   * @return the destination reference of this transformation.
   */
  public ILcdGeocentricReference getDestinationReference() {
    return destinationReference;
  }

  /**
   * Sets the destination reference of this transformation.
   * @param aDestinationReference the new destination reference.
   */
  public void setDestinationReference(ILcdGeocentricReference aDestinationReference) {
    destinationReference = aDestinationReference;

    if (destinationReference != null) {
      destinationDatum = destinationReference.getGeodeticDatum();

      if (sourceReference != null) {
        sameDatum = sourceDatum != null && sourceDatum.equals2D(destinationDatum);
      }
    }
  }

  /**
   * Only the point methods call this; the bounds methods pass the references on as they are.
   */
  private void checkReferences() {
    if (sourceReference == null)
      throw new NullPointerException("A valid source reference has not been set");
    if (destinationReference == null)
      throw new NullPointerException("A valid destination reference has not been set");
  }

  @Override
  public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
    checkReferences();
    // With equal datums the coordinates are copied unscaled, even if the two references use
    // different units of measure.
    if (sameDatum) {
      aDestinationPointSFCT.move3D(aSourcePoint);
    } else {
      double uom1 = sourceReference.getUnitOfMeasure();
      ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
      // Scales by the source unit of measure before the datum conversion; the result is divided by
      // the destination unit afterwards.
      tmpXYZPoint1.move3D(aSourcePoint.getX() * uom1, aSourcePoint.getY() * uom1, aSourcePoint.getZ() * uom1);
      // The output point serves as scratch between the two datum conversions. The input is read
      // fully into tmpXYZPoint1 before the output is first written, so passing one object as both
      // still reads the original coordinates.
      sourceDatum.datum2refGeocSFCT(tmpXYZPoint1, aDestinationPointSFCT);
      destinationDatum.ref2datumGeocSFCT(aDestinationPointSFCT, tmpXYZPoint1);
      double oneOverUom2 = 1 / destinationReference.getUnitOfMeasure();
      aDestinationPointSFCT.move3D(tmpXYZPoint1.getX() * oneOverUom2, tmpXYZPoint1.getY() * oneOverUom2, tmpXYZPoint1.getZ() * oneOverUom2);
    }
  }

  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    checkReferences();
    if (sameDatum) {
      aSourcePointSFCT.move3D(aDestinationPoint);
    } else {
      double uom1 = destinationReference.getUnitOfMeasure();
      ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
      tmpXYZPoint1.move3D(aDestinationPoint.getX() * uom1, aDestinationPoint.getY() * uom1, aDestinationPoint.getZ() * uom1);
      // Same steps as sourcePoint2destinationSFCT with the roles of the two references swapped.
      destinationDatum.datum2refGeocSFCT(tmpXYZPoint1, aSourcePointSFCT);
      sourceDatum.ref2datumGeocSFCT(aSourcePointSFCT, tmpXYZPoint1);
      double oneOverUom2 = 1 / sourceReference.getUnitOfMeasure();
      aSourcePointSFCT.move3D(tmpXYZPoint1.getX() * oneOverUom2, tmpXYZPoint1.getY() * oneOverUom2, tmpXYZPoint1.getZ() * oneOverUom2);
    }
  }

  @Override
  public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
    boundsTransformer.transformBoundsDispatch(this,
                                            sourceReference,
                                            destinationReference,
                                            sameDatum,
                                            1,
                                            aSourceBounds,
                                            aDestinationBoundsSFCT);
  }

  @Override
  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {
    boundsTransformer.transformDestinationBounds(this,
                                                 sourceReference,
                                                 destinationReference,
                                                 sameDatum,
                                                 1,
                                                 aDestinationBounds,
                                                 aSourceBoundsSFCT);
  }

  public GeocentricToGeocentricTransformation copyTransformation() {
    try {
      // Shallow clone first
      GeocentricToGeocentricTransformation clone = (GeocentricToGeocentricTransformation) super.clone();

      // Deep clone the internal objects that need it
      clone.boundsTransformer = new BoundsTransformer();
      // The copy gets its own BoundsTransformer and cloned references, and these setters recompute
      // both datums and sameDatum from the clones. Both references must be set, or this throws
      // NullPointerException.
      clone.setSourceReference(((ILcdGeocentricReference) getSourceReference().clone()));
      clone.setDestinationReference(((ILcdGeocentricReference) getDestinationReference().clone()));

      return clone;
    } catch (CloneNotSupportedException e) {
      // Rethrown unchecked, so copyTransformation declares no checked exception.
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public Object clone() {
    // Delegates, so clone and copyTransformation give the same copy.
    return copyTransformation();
  }

  /**
   * Points are copied as they are between references on the same datum.
   */
  @Override
  public boolean isIdentity() {
    return sameDatum;
  }
}
