/*
 * Converts points and bounds between a geoid-based reference (longitude, latitude and height above
 * the geoid) and a topocentric reference. Setting either reference refreshes the cached datums,
 * the source ellipsoid, the vertical datum and the topocentric coordinate-system helper. Once both
 * references are known, the setters also recompute the same-datum flag. Point conversions pass
 * through geocentric XYZ and apply a datum shift only when the two datums differ in 2D. Bounds
 * conversions are handed to a BoundsTransformer together with the cached flag and the subdivision
 * factor. Both references must be set before any point is converted.
 */
package com.luciad.internal.transformation;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.ILcdVerticalDatum;
import com.luciad.reference.ILcdGeoidReference;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdTopocentricCoordSysTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Provides conversion methods to transform points from an ILcdGeoidReference into an
 * ILcdTopocentricReference and vice versa.
 *
 * This transformation performs datum and height translations. The datum transformation step can be
 * skipped if source and destination reference have the same datum.
 *
 * @see com.luciad.reference.ILcdGeoidReference
 * @see com.luciad.reference.ILcdTopocentricReference
 */
public class GeoidToTopocentricTransformation implements Transformation3D {
  /**
   * Null until set; checkReferences rejects point conversions while either reference is still
   * null.
   */
  private ILcdGeoidReference fSourceReference = null;
  private ILcdTopocentricReference fDestinationReference = null;
  // Cached derived data from both references
  private ILcdVerticalDatum fVerticalDatum;

  private ILcdGeodeticDatum fSourceDatum;
  private ILcdEllipsoid fSourceEllipsoid;
  private ILcdGeodeticDatum fDestinationDatum;
  /**
   * Built from the destination reference in setDestinationReference; it converts between
   * geocentric XYZ in the destination datum and the topocentric frame.
   */
  private ILcdTopocentricCoordSysTransformation fTopocentricTransformation;
  /**
   * True when the two datums are equal in 2D, which lets point conversions skip the geocentric
   * datum shift. It stays false until both references have been set.
   */
  private boolean fSameDatum2D;
  // The division factor to use for transformation of bounds between the source and
  // destination reference.
  // value of 1 means : don't subdevide
  private int fDiv = 4;
  // an object to perform bounds transformations with
  private BoundsTransformer fBoundsCalculator = new BoundsTransformer();

  public GeoidToTopocentricTransformation() {
    // References can be supplied later through the setters.
    this(null, null);
  }

  public GeoidToTopocentricTransformation(ILcdGeoidReference aSourceReference, ILcdTopocentricReference aDestinationReference) {
    // The source is set first, so the same-datum flag is only computed by the destination setter,
    // once both references are known.
    setSourceReference(aSourceReference);
    setDestinationReference(aDestinationReference);
  }

  public ILcdGeoidReference getSourceReference() {
    return fSourceReference;
  }

  public void setSourceReference(ILcdGeoidReference aSourceReference) {
    fSourceReference = aSourceReference;
    // A null reference only clears the reference field; the values cached from the previous
    // reference are left in place.
    if (aSourceReference != null) {
      // reset data cache
      fSourceDatum = fSourceReference.getGeodeticDatum();
      fVerticalDatum = fSourceReference.getVerticalDatum();
      fSourceEllipsoid = fSourceDatum.getEllipsoid();
      if (fDestinationReference != null) {
        // Recomputed here so that replacing the source after the destination keeps the flag
        // current.
        fSameDatum2D = fDestinationDatum != null && fDestinationDatum.equals2D(fSourceDatum);
      }
    }
  }


  public ILcdTopocentricReference getDestinationReference() {
    return fDestinationReference;
  }

  public void setDestinationReference(ILcdTopocentricReference aDestinationReference) {
    fDestinationReference = aDestinationReference;
    if (aDestinationReference != null) {
      // reset data cache
      fDestinationDatum = fDestinationReference.getGeodeticDatum();
      // Rebuilt on every destination change so that it always matches fDestinationReference.
      fTopocentricTransformation = TLinTransformationUtil.createTopocentricTransformation(fDestinationReference);
      if (fSourceReference != null) {
        fSameDatum2D = fSourceDatum != null && fSourceDatum.equals2D(fDestinationDatum);
      }
    }
  }

  /**
   * Sets the subdivision factor for bounds transformations
   *
   * @param aDiv the subdivision value
   */
  public void setDiv(int aDiv) {
    // No range check is done; the value is passed as is to the BoundsTransformer.
    fDiv = aDiv;
  }

  public int getDiv() {
    return fDiv;
  }

  //
  // Private helpers
  //
  private void checkReferences() {
    // Fails with a message naming the missing side before any cached field is dereferenced.
    if (fSourceReference == null) {
      throw new NullPointerException("A valid source reference has not been set");
    }
    if (fDestinationReference == null) {
      throw new NullPointerException("A valid destination reference has not been set");
    }
  }

  @Override
  public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT)
      throws TLcdOutOfBoundsException {
    checkReferences();

    // LLH -> geo. coord. of Ref Ellipsoid -> geo. coord. of Datum -> topocentric
    double height = aSourcePoint.getZ() + fVerticalDatum.geoidHeight(aSourcePoint.getX(), aSourcePoint.getY());
    ILcd3DEditablePoint tmpLLHPoint = new TLcdLonLatHeightPoint(aSourcePoint.getX(), aSourcePoint.getY(),
                                                                height);
    ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
    // tmpXYZPoint1 now holds geocentric XYZ in the source datum.
    fSourceEllipsoid.llh2geocSFCT(tmpLLHPoint, tmpXYZPoint1);
    // The shift runs through the reference geocentric frame, from the source datum to the
    // reference frame and then to the destination datum, and ends back in tmpXYZPoint1.
    if (!fSameDatum2D) {
      ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
      fSourceDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
      fDestinationDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
    }
    // The result is written into the caller's point; the source point is only read.
    fTopocentricTransformation.geoc2topocSFCT(tmpXYZPoint1, aDestinationPointSFCT);
  }


  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT)
      throws TLcdOutOfBoundsException {
    checkReferences();

    // topocentric -> geo. coord. of Datum -> geo. coord. of Ref Ellipsoid -> LLH
    ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
    fTopocentricTransformation.topoc2geocSFCT(aDestinationPoint, tmpXYZPoint1);
    if (!fSameDatum2D) {
      ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
      fDestinationDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
      fSourceDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
    }
    // Writes longitude, latitude and ellipsoidal height in the source datum directly into the
    // caller's point.
    fSourceEllipsoid.geoc2llhSFCT(tmpXYZPoint1, aSourcePointSFCT);
    // The undulation is looked up at the longitude and latitude just computed, so this step must
    // follow geoc2llhSFCT. Subtracting it gives the height above the geoid.
    double geoid_height = fVerticalDatum.geoidHeight(aSourcePointSFCT.getX(), aSourcePointSFCT.getY());
    aSourcePointSFCT.translate3D(0, 0, -geoid_height);
  }


  @Override
  public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT)
      throws TLcdNoBoundsException {
    // checkReferences is not called here; this object, both references, the flag and the division
    // factor are passed to the bounds helper.
    fBoundsCalculator.transformBoundsDispatch(this, fSourceReference, fDestinationReference, fSameDatum2D, fDiv, aSourceBounds, aDestinationBoundsSFCT);
  }


  @Override
  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT)
      throws TLcdNoBoundsException {
    fBoundsCalculator.transformDestinationBounds(this, fSourceReference, fDestinationReference, fSameDatum2D, fDiv, aDestinationBounds, aSourceBoundsSFCT);
  }

  /**
   * super.clone copies the fields; the copy then gets its own BoundsTransformer and cloned
   * references, and the setters rebuild every cache from those clones. Both references must be
   * set, because clone is called on each of them. A CloneNotSupportedException is rethrown as a
   * RuntimeException.
   */
  public GeoidToTopocentricTransformation copy() {
    try {
      GeoidToTopocentricTransformation clone = (GeoidToTopocentricTransformation) super.clone();
      clone.fBoundsCalculator = new BoundsTransformer();
      clone.setSourceReference((ILcdGeoidReference) getSourceReference().clone());
      clone.setDestinationReference((ILcdTopocentricReference) getDestinationReference().clone());
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }


  @Override
  public Object clone() {
    // Delegates to copy, so both entry points produce the same kind of copy.
    return copy();
  }
}
