/*
 * Converts points and bounds between a topocentric reference and a geocentric reference. The
 * source setter caches the source datum and builds the topocentric coordinate-system helper, and
 * the destination setter caches the destination datum. Either setter recomputes the 2D same-datum
 * flag once both references are set. Points pass through geocentric XYZ, with a datum shift via
 * the reference frame only when the datums differ in 2D, and the destination's unit of measure is
 * applied at the geocentric end. Bounds are delegated to a BoundsTransformer with a fixed division
 * factor of 1.
 */
package com.luciad.internal.transformation;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdTopocentricCoordSysTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Provides conversion methods to transform points from an ILcdTopocentricReference into an
 * ILcdGeocentricReference and vice versa.
 * <p/>
 * This transformation performs datum translations.
 * The datum transformation step can be skipped if source and destination reference have the same
 * datum.
 *
 * @see com.luciad.reference.ILcdTopocentricReference
 * @see com.luciad.reference.ILcdGeocentricReference
 */
public class TopocentricToGeocentricTransformation implements Transformation3D {

  private ILcdTopocentricReference fSourceReference;
  private ILcdGeocentricReference fDestinationReference;

  // Cached derived data from both references
  private ILcdGeodeticDatum fSourceDatum;
  /**
   * Built from the source reference; it converts between topocentric coordinates and geocentric
   * XYZ in the source datum.
   */
  private ILcdTopocentricCoordSysTransformation fTopocentricTransformation;
  private ILcdGeodeticDatum fDestinationDatum;
  // an object to perform bounds transformations with
  private BoundsTransformer fBoundsCalculator = new BoundsTransformer();

  /**
   * Stays false until both references are set, which forces the datum shift to run.
   */
  private boolean fSameDatum2D;

  public TopocentricToGeocentricTransformation() {
    this(null, null);
  }

  public TopocentricToGeocentricTransformation(ILcdTopocentricReference aSourceReference, ILcdGeocentricReference aDestinationReference) {
    // The source is set first, so the flag is computed by the destination setter.
    setSourceReference(aSourceReference);
    setDestinationReference(aDestinationReference);
  }

  //
  // Property accessors
  //
  public ILcdTopocentricReference getSourceReference() {
    return fSourceReference;
  }

  public void setSourceReference(ILcdTopocentricReference aSourceReference) {
    fSourceReference = aSourceReference;
    if (aSourceReference != null) {
      // reset data cache
      fSourceDatum = fSourceReference.getGeodeticDatum();
      fTopocentricTransformation = TLinTransformationUtil.createTopocentricTransformation(fSourceReference);
      if (fDestinationReference != null) {
        // Recomputed here so that replacing the source after the destination keeps the flag
        // current.
        fSameDatum2D = fDestinationDatum != null && fDestinationDatum.equals2D(fSourceDatum);
      }
    }
  }

  public ILcdGeocentricReference getDestinationReference() {
    return fDestinationReference;
  }

  public void setDestinationReference(ILcdGeocentricReference aDestinationReference) {
    fDestinationReference = aDestinationReference;
    if (aDestinationReference != null) {
      // reset data cache
      fDestinationDatum = fDestinationReference.getGeodeticDatum();
      if (fSourceReference != null) {
        fSameDatum2D = fSourceDatum != null && fSourceDatum.equals2D(fDestinationDatum);
      }
    }
  }


  //
  // Private helpers
  //
  private void checkReferences() {
    // Called by both point methods before any cached field is used.
    if (fSourceReference == null) {
      throw new NullPointerException("A valid source reference has not been set");
    }
    if (fDestinationReference == null) {
      throw new NullPointerException("A valid destination reference has not been set");
    }
  }

  //
  // = PART FROM SOURCE TO DESTINATION ======================================
  //
  @Override
  public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT)
      throws TLcdOutOfBoundsException {
    checkReferences();

    // topocentric -> geo. coord. of Datum -> geo. coord. of target datum -> geocentric
    ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
    // tmpXYZPoint1 now holds geocentric XYZ in the source datum.
    fTopocentricTransformation.topoc2geocSFCT(aSourcePoint, tmpXYZPoint1);
    if (!fSameDatum2D) {
      // aDestinationPointSFCT is only scratch space for the reference-frame point; the final
      // move3D overwrites all three of its coordinates.
      fSourceDatum.datum2refGeocSFCT(tmpXYZPoint1, aDestinationPointSFCT);
      fDestinationDatum.ref2datumGeocSFCT(aDestinationPointSFCT, tmpXYZPoint1);
    }
    // The unit is read from the reference on every call rather than cached. Dividing by it gives
    // destination units; for example, a unit of 1000 turns 6378137 into 6378.137.
    double oneOverUom = 1.0 / fDestinationReference.getUnitOfMeasure();
    aDestinationPointSFCT.move3D(tmpXYZPoint1.getX() * oneOverUom, tmpXYZPoint1.getY() * oneOverUom, tmpXYZPoint1.getZ() * oneOverUom);
  }


  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT)
      throws TLcdOutOfBoundsException {
    checkReferences();

    // geocentric -> geo. coord. of destination datum -> geo. coord. of source datum -> topocentric
    double uom = fDestinationReference.getUnitOfMeasure();
    ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
    // Multiplies by the unit before any datum work, which reverses the forward scaling.
    tmpXYZPoint1.move3D(aDestinationPoint.getX() * uom, aDestinationPoint.getY() * uom, aDestinationPoint.getZ() * uom);
    if (!fSameDatum2D) {
      fDestinationDatum.datum2refGeocSFCT(tmpXYZPoint1, aSourcePointSFCT);
      fSourceDatum.ref2datumGeocSFCT(aSourcePointSFCT, tmpXYZPoint1);
    }
    // Writes the topocentric result into the caller's point, replacing the scratch values stored
    // there by the datum shift.
    fTopocentricTransformation.geoc2topocSFCT(tmpXYZPoint1, aSourcePointSFCT);
  }

  @Override
  public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT)
      throws TLcdNoBoundsException {
    // Uses a fixed division factor of 1; this class has no setDiv.
    fBoundsCalculator.transformBoundsDispatch(this, fSourceReference, fDestinationReference, fSameDatum2D, 1, aSourceBounds, aDestinationBoundsSFCT);
  }

  //
  // = PART FROM DESTINATION TO SOURCE ======================================
  //
  @Override
  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT)
      throws TLcdNoBoundsException {
    fBoundsCalculator.transformDestinationBounds(this, fSourceReference, fDestinationReference, fSameDatum2D, 1, aDestinationBounds, aSourceBoundsSFCT);
  }


  /**
   * super.clone copies the fields; the copy then gets its own BoundsTransformer and cloned
   * references, and the setters rebuild the datums, the topocentric helper and the flag. Both
   * references must be set, because clone is called on each of them.
   */
  public TopocentricToGeocentricTransformation copy() {
    try {
      TopocentricToGeocentricTransformation clone = (TopocentricToGeocentricTransformation) super.clone();
      clone.fBoundsCalculator = new BoundsTransformer();
      clone.setSourceReference((ILcdTopocentricReference) getSourceReference().clone());
      clone.setDestinationReference((ILcdGeocentricReference) getDestinationReference().clone());
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }


  @Override
  public Object clone() {
    // Delegates to copy, so both entry points return the same kind of copy.
    return copy();
  }
}
