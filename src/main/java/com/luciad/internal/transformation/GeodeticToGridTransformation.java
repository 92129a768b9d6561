package com.luciad.internal.transformation;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Geodetic to grid transformation used internally.
 */
public class GeodeticToGridTransformation implements Transformation2D, Transformation3D {
  /**
   * Each setter caches the datum, ellipsoid, projection and grid parameters of its reference. The
   * point methods read only these cached fields, so they follow whichever reference was last set
   * non-null.
   */
  private ILcdGeodeticReference fSourceReference;
  private ILcdGridReference fDestinationReference;
  private ILcdGeodeticDatum fSourceDatum;
  private ILcdGeodeticDatum fDestinationDatum;
  private ILcdEllipsoid fEllipsoid;

  private ILcdProjection fProjection;
  private double fFalseEasting;
  private double fFalseNorthing;
  private double fScale;
  private double fUnitOfMeasure, fInverseUnitOfMeasure;
  private double fSinRotation, fCosRotation;

  /**
   * fSameDatum selects the path for full datum equality, and fSameDatum2D the path where only the
   * horizontal datum matches. Both stay false until both datums are known.
   */
  private boolean fSameDatum;
  private boolean fSameDatum2D;

  /**
   * This value is passed unchanged to BoundsTransformer on every bounds call, so a change through
   * setDiv applies from the next call.
   */
  private int fDiv = 4;
  private BoundsTransformer fBoundsTransformer = new BoundsTransformer();

  /**
   * Creates a new transformation from a 2D/3D geodetic reference to a 2D/3D grid reference.
   */
  public GeodeticToGridTransformation() {
    this(null, null);
  }

  /**
   * Creates a new transformation from a 2D/3D geodetic reference to a 2D/3D grid reference.
   */
  public GeodeticToGridTransformation(ILcdGeodeticReference aSourceReference, ILcdGridReference aDestinationReference) {
    setSourceReference(aSourceReference);
    setDestinationReference(aDestinationReference);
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
   * Get the value of div, the precision used in the transformBounds method.
   */
  public int getDiv() {
    return fDiv;
  }

  /**
   * Returns the source reference (a 2D/3D geodetic reference).
   *
   * @return the source reference (a 2D/3D geodetic reference)
   */
  public ILcdGeodeticReference getSourceReference() {
    return fSourceReference;
  }

  /**
   * Sets the source reference of the transformation to aSourceReference.
   *
   * @param aSourceReference The source reference (a 2D/3D geodetic reference).
   */
  public void setSourceReference(ILcdGeodeticReference aSourceReference) {
    fSourceReference = aSourceReference;

    // A null reference is stored but leaves the cached datum and flags untouched. checkReferences
    // then rejects every point call until a non-null reference is set.
    if (aSourceReference != null) {
      fSourceDatum = fSourceReference.getGeodeticDatum();

      // The flags need both datums, so whichever setter runs second computes them.
      if (fDestinationDatum != null) {
        fSameDatum = fDestinationDatum.equals(fSourceDatum);
        fSameDatum2D = fDestinationDatum.equals2D(fSourceDatum);
      }
    }
  }

  /**
   * Returns the destination reference (a 2D/3D grid reference).
   *
   * @return the destination reference (a 2D/3D grid reference)
   */
  public ILcdGridReference getDestinationReference() {
    return fDestinationReference;
  }

  /**
   * Sets the destination reference of the transformation to aDestinationReference.
   *
   * @param aDestinationReference The destination reference (a 2D/3D grid reference).
   */
  public void setDestinationReference(ILcdGridReference aDestinationReference) {
    fDestinationReference = aDestinationReference;

    if (aDestinationReference != null) {
      fProjection = fDestinationReference.getProjection();
      fDestinationDatum = fDestinationReference.getGeodeticDatum();
      // The projection works on the destination ellipsoid, so source coordinates are moved onto
      // the destination datum before projecting.
      fEllipsoid = fDestinationDatum.getEllipsoid();

      fFalseEasting = fDestinationReference.getFalseEasting();
      fFalseNorthing = fDestinationReference.getFalseNorthing();
      fScale = fDestinationReference.getScale();
      fUnitOfMeasure = fDestinationReference.getUnitOfMeasure();
      // This is cached so the forward formulas multiply instead of divide. A unit of measure of 0
      // makes it Infinity.
      fInverseUnitOfMeasure = 1. / fUnitOfMeasure;
      fCosRotation = fDestinationReference.getCosRotation();
      fSinRotation = fDestinationReference.getSinRotation();

      if (fSourceDatum != null) {
        fSameDatum = fSourceDatum.equals(fDestinationDatum);
        fSameDatum2D = fSourceDatum.equals2D(fDestinationDatum);
      }
    }
  }

  private void checkReferences() {
    if (fSourceReference == null) {
      throw new NullPointerException("A valid source reference has not been set");
    } else if (fDestinationReference == null) {
      throw new NullPointerException("A valid destination reference has not been set");
    }
  }

  /*****************************************************************************************************************
  Transformation2D implementation.
  ******************************************************************************************************************/

  /**
   * Converts an ILcdPoint in the source reference to an ILcdPoint in the destination reference.
   *
   * @param aSourcePoint           The source point.
   * @param aDestinationPointSFCT An editable point in which the resulting destination point
   *                               will be stored.
   * @throws TLcdOutOfBoundsException if the transformation is not defined for aSourcePoint.
   * @see #destinationPoint2sourceSFCT
   * @see #sourceBounds2destination2D
   * @see #destinationBounds2sourceSFCT
   */
  @Override
  public void sourcePoint2destination2D(ILcdPoint aSourcePoint,
                                        ILcd2DEditablePoint aDestinationPointSFCT)
      throws TLcdOutOfBoundsException {
    checkReferences();
    // Scratch points are allocated per call, so no point conversion leaves state in fields.
    ILcd3DEditablePoint tmpLLHPoint = new TLcdLonLatHeightPoint();

    if (fSameDatum) {
      double x = aSourcePoint.getX();
      double y = aSourcePoint.getY();
      double z = aSourcePoint.getZ();
      // The projection receives z with the source datum's own height at this lon/lat added.
      tmpLLHPoint.move3D(x, y, z + fSourceDatum.getHeight(x, y));
    } else if (fSameDatum2D) {
      double x = aSourcePoint.getX();
      double y = aSourcePoint.getY();
      double z = aSourcePoint.getZ();
      tmpLLHPoint.move3D(x, y, z + fSourceDatum.getHeight(x, y));
    } else {
      ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
      ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
      // The chain runs from source lon/lat/height to source geocentric, then to the common
      // reference frame, then to destination geocentric, and then back to lon/lat/height on the
      // destination ellipsoid. tmpXYZPoint1 is overwritten only after its value has been consumed.
      fSourceDatum.llh2geocSFCT(aSourcePoint, tmpXYZPoint1);
      fSourceDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
      fDestinationDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
      fEllipsoid.geoc2llhSFCT(tmpXYZPoint1, tmpLLHPoint);
    }

    // This leaves unrotated, unscaled projection coordinates in the destination point. They are
    // read back and replaced below.
    fProjection.lonlatheight2worldOnEllipsoidSFCT(tmpLLHPoint, fEllipsoid, aDestinationPointSFCT);

    double x = aDestinationPointSFCT.getX();
    double y = aDestinationPointSFCT.getY();
    // Rotate, apply the scale, convert to grid units, then add the false origin. With no rotation,
    // scale 1, unit of measure 2 and false easting 100, x = 1000 gives 1000 * 0.5 + 100 = 600.
    double xx = (x * fCosRotation + y * fSinRotation) * fScale * fInverseUnitOfMeasure + fFalseEasting;
    double yy = (-x * fSinRotation + y * fCosRotation) * fScale * fInverseUnitOfMeasure + fFalseNorthing;

    aDestinationPointSFCT.move2D(xx, yy);
  }

  /**
   * Converts an ILcdBounds in the source reference to an ILcdBounds in the destination reference.
   *
   * @param aSourceBounds          The source bounds.
   * @param aDestinationBoundsSFCT An editable bounds object in which the resulting
   *                               destination bounds will be stored.
   * @throws TLcdNoBoundsException if the transformation is not defined for aSourceBounds.
   * @see #sourcePoint2destination2D
   * @see #destinationPoint2sourceSFCT
   * @see #destinationBounds2sourceSFCT
   */
  @Override
  public void sourceBounds2destination2D(ILcdBounds aSourceBounds,
                                         ILcd2DEditableBounds aDestinationBoundsSFCT)
      throws TLcdNoBoundsException {
    // Only fSameDatum2D is passed; fSameDatum plays no part in bounds.
    fBoundsTransformer.transformBounds2D(this, fSourceReference, fDestinationReference, fSameDatum2D, fDiv, aSourceBounds, aDestinationBoundsSFCT);
  }

  /*****************************************************************************************************************
  Transformation3D implementation.
  ******************************************************************************************************************/

  /**
   * @param aSourcePoint           a source point of type ILcdPoint.
   * @param aDestinationPointSFCT An ILcdPoint to contain the destination result. May not be null.
   * @throws TLcdOutOfBoundsException if the transformation is not defined for aSourcePoint.
   * @see Transformation3D#sourcePoint2destinationSFCT
   */
  @Override
  public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
    checkReferences();
    ILcd3DEditablePoint tmpLLHPoint = new TLcdLonLatHeightPoint();

    if (fSameDatum) {
      double x = aSourcePoint.getX();
      double y = aSourcePoint.getY();
      double z = aSourcePoint.getZ();
      tmpLLHPoint.move3D(x, y, z + fSourceDatum.getHeight(x, y));
      // With full datum equality the destination height is the source z in grid units. The datum
      // height added above only feeds the projection. z is set here, before the projection fills
      // in x and y, and the closing move2D changes only x and y.
      aDestinationPointSFCT.move3D(0., 0., z * fInverseUnitOfMeasure);
    } else if (fSameDatum2D) {
      double x = aSourcePoint.getX();
      double y = aSourcePoint.getY();
      double z = aSourcePoint.getZ();
      tmpLLHPoint.move3D(x, y, z + fSourceDatum.getHeight(x, y));
      // With only the horizontal datum matching, the height is re-referenced to the destination
      // datum's height. For example, z 10 with source height 30 and destination height 25 gives
      // (10 + 30 - 25) / unit of measure.
      aDestinationPointSFCT.move3D(0., 0., (tmpLLHPoint.getZ() - fDestinationDatum.getHeight(x, y)) * fInverseUnitOfMeasure);
    } else {
      ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
      // The source point is fully read here before the destination point is used as scratch, so
      // the same object may be passed for both.
      fSourceDatum.llh2geocSFCT(aSourcePoint, tmpXYZPoint1);
      // The destination point holds reference-frame geocentric coordinates only until its z is
      // reset and x, y are projected below.
      fSourceDatum.datum2refGeocSFCT(tmpXYZPoint1, aDestinationPointSFCT);
      fDestinationDatum.ref2datumGeocSFCT(aDestinationPointSFCT, tmpXYZPoint1);
      fEllipsoid.geoc2llhSFCT(tmpXYZPoint1, tmpLLHPoint);
      // This is the height relative to the destination datum's height at the converted lon/lat.
      double z = tmpLLHPoint.getZ() - fDestinationDatum.getHeight(tmpLLHPoint.getX(), tmpLLHPoint.getY());
      aDestinationPointSFCT.move3D(0., 0., z * fInverseUnitOfMeasure);
    }

    fProjection.lonlatheight2worldOnEllipsoidSFCT(tmpLLHPoint, fEllipsoid, aDestinationPointSFCT);

    double x = aDestinationPointSFCT.getX();
    double y = aDestinationPointSFCT.getY();

    double xx = (x * fCosRotation + y * fSinRotation) * fScale * fInverseUnitOfMeasure + fFalseEasting;
    double yy = (-x * fSinRotation + y * fCosRotation) * fScale * fInverseUnitOfMeasure + fFalseNorthing;

    aDestinationPointSFCT.move2D(xx, yy);
  }

  /**
   * @param aDestinationPoint a destination source point of type ILcdPoint.
   * @param aSourcePointSFCT   An ILcdPoint to contain the destination result. May not be null.
   * @throws TLcdOutOfBoundsException if the transformation is not defined for aDestinationPoint.
   * @see Transformation3D#destinationPoint2sourceSFCT
   */
  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    checkReferences();
    // This undoes the forward formula in reverse order: remove the false origin, apply the
    // transposed rotation, then rescale to projection units.
    double x = aDestinationPoint.getX() - fFalseEasting;
    double y = aDestinationPoint.getY() - fFalseNorthing;
    // Continuing the forward example, (600 - 100) * 2 / 1 gives back x = 1000.
    double east = fUnitOfMeasure * (x * fCosRotation - y * fSinRotation) / fScale;
    double north = fUnitOfMeasure * (x * fSinRotation + y * fCosRotation) / fScale;
    // The height is set before the inverse projection fills in lon and lat.
    aSourcePointSFCT.move3D(0., 0., fUnitOfMeasure * aDestinationPoint.getZ());
    ILcd2DEditablePoint tmpXYPoint = new TLcdXYPoint(east, north);
    fProjection.world2lonlatOnEllipsoidSFCT(tmpXYPoint, fEllipsoid, aSourcePointSFCT);

    // With full datum equality the unprojected point is already in the source datum.
    if (!fSameDatum) {
      if (fSameDatum2D) {
        double xx = aSourcePointSFCT.getX();
        double yy = aSourcePointSFCT.getY();
        // This reverses the forward 2D-datum height shift by adding the destination datum's height
        // and subtracting the source one at the resulting lon/lat.
        aSourcePointSFCT.translate3D(0., 0., fDestinationDatum.getHeight(xx, yy) - fSourceDatum.getHeight(xx, yy));
      } else {
        ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
        ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
        // This mirrors the forward chain: destination geocentric, reference frame, source
        // geocentric, then source lon/lat/height.
        fDestinationDatum.llh2geocSFCT(aSourcePointSFCT, tmpXYZPoint1);
        fDestinationDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
        fSourceDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
        fSourceDatum.geoc2llhSFCT(tmpXYZPoint1, aSourcePointSFCT);
      }
    }
  }

  /**
   * Converts an ILcdBounds in the source reference to an ILcdBounds in the destination reference.
   *
   * @param aSourceBounds          The source bounds.
   * @param aDestinationBoundsSFCT An editable bounds object in which the resulting
   *                               destination bounds will be stored.
   * @throws TLcdNoBoundsException if the transformation is not defined for aSourceBounds.
   * @see #sourcePoint2destination2D
   * @see #destinationPoint2sourceSFCT
   * @see #destinationBounds2sourceSFCT
   */
  @Override
  public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds,
                                           ILcd3DEditableBounds aDestinationBoundsSFCT)
      throws TLcdNoBoundsException {
    // The casts select the Transformation3D overload; this class also implements Transformation2D.
    fBoundsTransformer.transformBoundsDispatch((Transformation3D) this, (ILcdGeoReference) fSourceReference, (ILcdGeoReference) fDestinationReference, fSameDatum2D, fDiv, aSourceBounds, aDestinationBoundsSFCT);
  }

  /**
   * Converts an ILcdBounds in the destination reference to an ILcdBounds in the source reference.
   *
   * @param aDestinationBounds The destination reference bounds.
   * @param aSourceBoundsSFCT  An editable bounds object in which the resulting
   *                           source reference bounds will be stored.
   * @throws TLcdNoBoundsException if the transformation is not defined for aDestinationBounds.
   * @see #sourceBounds2destination2D
   * @see #sourcePoint2destinationSFCT
   * @see #destinationPoint2sourceSFCT
   */
  @Override
  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds,
                                           ILcd3DEditableBounds aSourceBoundsSFCT)
      throws TLcdNoBoundsException {
    fBoundsTransformer.transformDestinationBounds(this, fSourceReference, fDestinationReference, fSameDatum2D, fDiv, aDestinationBounds, aSourceBoundsSFCT);
  }

  /**
   * Returns a copy of this transformation.
   *
   * @return a copy of this transformation.
   */
  public GeodeticToGridTransformation cloneTransformation() {
    try {
      // super.clone copies fields shallowly. A fresh BoundsTransformer and cloned references keep
      // the copy from sharing them, and rerunning the setters rebuilds every cached field from
      // those copies.
      GeodeticToGridTransformation clone = (GeodeticToGridTransformation) super.clone();
      clone.fBoundsTransformer = new BoundsTransformer();
      // This throws NullPointerException if either reference is still null.
      clone.setSourceReference((ILcdGeodeticReference) getSourceReference().clone());
      clone.setDestinationReference((ILcdGridReference) getDestinationReference().clone());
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
