package com.luciad.internal.transformation;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.ILcdVerticalDatum;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeoidReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Geoid to geocentric transformation used internally.
 */
public class GeoidToGeocentricTransformation implements Transformation3D {

  /**
   * Source heights are relative to the geoid of fVerticalDatum, while lon/lat and the ellipsoid
   * come from the source geodetic datum.
   */
  private ILcdGeoidReference fSourceGeoidReference = null;
  private ILcdGeocentricReference fDestinationReference = null;
  private ILcdVerticalDatum fVerticalDatum;
  private ILcdGeodeticDatum fSourceDatum;
  private ILcdEllipsoid fEllipsoid;
  private ILcdGeodeticDatum fDestinationDatum;
  private boolean fSameDatum2D;

  private int fDiv = 4;
  private BoundsTransformer fBoundsTransformer = new BoundsTransformer();

  /**
   * Creates a new transformation from a geoid reference to a geocentric reference.
   */
  public GeoidToGeocentricTransformation() {
    this(null, null);
  }

  /**
   * Creates a new transformation from a geoid reference to a geocentric reference.
   */
  public GeoidToGeocentricTransformation(ILcdGeoidReference aSourceReference, ILcdGeocentricReference aDestinationReference) {
    setSourceReference(aSourceReference);
    setDestinationReference(aDestinationReference);
  }

  /**
   * Returns the source reference.
   *
   * @return the source reference
   */
  public ILcdGeoidReference getSourceReference() {
    return fSourceGeoidReference;
  }

  /**
   * Sets the source reference of the transformation to aSourceReference.
   *
   * @param aSourceReference The source reference.
   */
  public void setSourceReference(ILcdGeoidReference aSourceReference) {
    fSourceGeoidReference = aSourceReference;

    if (aSourceReference != null) {
      // The ellipsoid is taken from the source datum and used in both directions, so both
      // geocentric conversions run on the source ellipsoid.
      fSourceDatum = fSourceGeoidReference.getGeodeticDatum();
      fVerticalDatum = fSourceGeoidReference.getVerticalDatum();
      fEllipsoid = fSourceDatum.getEllipsoid();

      if (fDestinationReference != null) {
        // A missing destination datum counts as a different datum, which forces the datum shift.
        fSameDatum2D = fDestinationDatum != null && fDestinationDatum.equals2D(fSourceDatum);
      }
    }
  }

  /**
   * Returns the destination reference.
   *
   * @return the destination reference
   */
  public ILcdGeocentricReference getDestinationReference() {
    return fDestinationReference;
  }

  /**
   * Sets the destination reference of the transformation to aDestinationReference.
   *
   * @param aDestinationReference The destination reference.
   */
  public void setDestinationReference(ILcdGeocentricReference aDestinationReference) {
    fDestinationReference = aDestinationReference;
    if (aDestinationReference != null) {
      fDestinationDatum = fDestinationReference.getGeodeticDatum();

      if (fSourceGeoidReference != null) {
        // The flag needs both datums, so whichever setter runs second computes it.
        fSameDatum2D = fSourceDatum != null && fSourceDatum.equals2D(fDestinationDatum);
      }
    }
  }

  /**
   * Set the value of div, the precision used in the transformBounds methods.
   * This method can safely be called at any moment during the life of the object.
   * By default, div is set to 4.
   */
  public void setDiv(int aDiv) {
    fDiv = aDiv;
  }

  /**
   * Get the value of div, the precision used in the transformBounds methods.
   */
  public int getDiv() {
    return fDiv;
  }

  private void checkReferences() {
    if (fSourceGeoidReference == null) {
      throw new NullPointerException("A valid source reference has not been set");
    } else if (fDestinationReference == null) {
      throw new NullPointerException("A valid destination reference has not been set");
    }
  }

  /*****************************************************************************************************************
   Transformation3D implementation
   ******************************************************************************************************************/

  /**
   * Converts an ILcdPoint in the source reference to an ILcdPoint in the destination reference.
   *
   * @param aSourcePoint          a source point of type ILcdPoint.
   * @param aDestinationPointSFCT An ILcdPoint to contain the destination result. May not be null.
   * @throws TLcdOutOfBoundsException if the transformation is not defined for aSourcePoint.
   */
  @Override
  public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint,
                                          ILcd3DEditablePoint aDestinationPointSFCT)
      throws TLcdOutOfBoundsException {
    checkReferences();
    // This converts height above the geoid to height above the ellipsoid. For example, z 100 with
    // geoid height 40 gives 140.
    double geoid_height = fVerticalDatum.geoidHeight(aSourcePoint.getX(), aSourcePoint.getY());
    double height = aSourcePoint.getZ() + geoid_height;
    ILcd3DEditablePoint tmpLLHPoint = new TLcdLonLatHeightPoint(aSourcePoint.getX(), aSourcePoint.getY(), height);

    ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
    fEllipsoid.llh2geocSFCT(tmpLLHPoint, tmpXYZPoint1);
    // When the horizontal datums match, the geocentric coordinates are used without a shift
    // through the reference frame.
    if (!fSameDatum2D) {
      ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
      fSourceDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
      fDestinationDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
    }

    // The unit is read from the destination reference on every call rather than cached. Geocentric
    // metres are divided by it, so with unit 1000, X 6378137 becomes 6378.137.
    double uom = fDestinationReference.getUnitOfMeasure();
    aDestinationPointSFCT.move3D(tmpXYZPoint1.getX() / uom, tmpXYZPoint1.getY() / uom, tmpXYZPoint1.getZ() / uom);
  }


  /**
   * @param aDestinationPoint a destination source point of type ILcdPoint.
   * @param aSourcePointSFCT   An ILcdPoint to contain the destination result. May not be null.
   * @throws TLcdOutOfBoundsException if the transformation is not defined for aDestinationPoint.
   */
  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    checkReferences();
    double uom = fDestinationReference.getUnitOfMeasure();
    // Multiplying by the unit reverses the division of the forward direction.
    ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint(aDestinationPoint.getX() * uom, aDestinationPoint.getY() * uom, aDestinationPoint.getZ() * uom);

    if (!fSameDatum2D) {
      ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
      fDestinationDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
      fSourceDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
    }

    // After the optional shift the point is back in source geocentric coordinates, so it is
    // converted on the source ellipsoid.
    fEllipsoid.geoc2llhSFCT(tmpXYZPoint1, aSourcePointSFCT);
    // The geoid height is looked up at the resulting lon/lat and subtracted, which undoes the
    // forward step: 140 with geoid height 40 gives 100.
    double geoid_height = fVerticalDatum.geoidHeight(aSourcePointSFCT.getX(), aSourcePointSFCT.getY());
    aSourcePointSFCT.translate3D(0., 0., -geoid_height);
  }

  /**
   * Converts an ILcdBounds in the source reference to an ILcdBounds in the destination reference.
   *
   * @param aSourceBounds          The source bounds.
   * @param aDestinationBoundsSFCT An editable bounds object in which the resulting
   *                               destination bounds will be stored.
   * @throws TLcdNoBoundsException if the transformation is not defined for aSourceBounds.
   * @see #sourcePoint2destinationSFCT
   * @see #destinationPoint2sourceSFCT
   * @see #destinationBounds2sourceSFCT
   */
  @Override
  public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds,
                                           ILcd3DEditableBounds aDestinationBoundsSFCT)
      throws TLcdNoBoundsException {
    fBoundsTransformer.transformBoundsDispatch(this, fSourceGeoidReference, fDestinationReference, fSameDatum2D, fDiv, aSourceBounds, aDestinationBoundsSFCT);
  }

  /**
   * Converts an ILcdBounds in the destination reference to an ILcdBounds in the source reference.
   *
   * @param aDestinationBounds The destination reference bounds.
   * @param aSourceBoundsSFCT  An editable bounds object in which the resulting
   *                           source reference bounds will be stored.
   * @throws TLcdNoBoundsException if the transformation is not defined for aDestinationBounds.
   * @see #sourceBounds2destinationSFCT
   * @see #sourcePoint2destinationSFCT
   * @see #destinationPoint2sourceSFCT
   */
  @Override
  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds,
                                           ILcd3DEditableBounds aSourceBoundsSFCT)
      throws TLcdNoBoundsException {
    fBoundsTransformer.transformDestinationBounds(this, fSourceGeoidReference, fDestinationReference, fSameDatum2D, fDiv, aDestinationBounds, aSourceBoundsSFCT);
  }

  /**
   * Returns a copy of this transformation.
   *
   * @return a copy of this transformation.
   */
  public GeoidToGeocentricTransformation cloneTransformation() {
    try {
      // super.clone copies fields shallowly. The fresh BoundsTransformer and cloned references
      // avoid sharing, and the setters rebuild the datums, ellipsoid and flag.
      GeoidToGeocentricTransformation clone = (GeoidToGeocentricTransformation) super.clone();
      clone.fBoundsTransformer = new BoundsTransformer();
      // This throws NullPointerException if either reference is still null.
      clone.setSourceReference((ILcdGeoidReference) getSourceReference().clone());
      clone.setDestinationReference((ILcdGeocentricReference) getDestinationReference().clone());
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  /**
   * Returns a copy of this transformation.
   *
   * @return a copy of this transformation.
   */
  @Override
  public Object clone() {
    return cloneTransformation();
  }

}
