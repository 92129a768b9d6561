/*
 * Converts points and bounds from a geoid-based reference to a projected grid reference and back.
 * Forward, the geoid-relative height becomes a height above the ellipsoid, and unless fIdentical
 * holds the position is shifted to the grid's geodetic datum through geocentric XYZ. It is then
 * projected on the destination ellipsoid, rotated, scaled, divided by the unit of measure and
 * offset by the false easting and northing. The inverse undoes these steps in reverse order and
 * subtracts the source geoid height at the resulting lon/lat. The setters cache every datum and
 * grid parameter the point methods use. The bounds methods pass fIdentical and fDiv to a
 * per-instance BoundsTransformer.
 */
package com.luciad.internal.transformation;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.ILcdVerticalDatum;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGeoidReference;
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
 * A transformation needed to convert a geoid reference into a grid reference.
 *
 * This class is only intended for internal use.
 */
public class GeoidToGridTransformation implements Transformation2D, Transformation3D{

  /**
   * Both start null; the forward point methods throw NullPointerException through checkReferences
   * until both are set.
   */
  private ILcdGeoidReference fSourceReference;
  private ILcdGridReference fDestinationReference;

  private ILcdVerticalDatum fSourceVerticalDatum;
  private ILcdGeodeticDatum fSourceDatum;
  private ILcdEllipsoid fSourceEllipsoid;
  private ILcdGeodeticDatum fDestinationDatum;
  private ILcdEllipsoid fDestinationEllipsoid;
  private ILcdProjection fProjection;
  /**
   * These are copied as plain doubles by setDestinationReference, so the point methods use the
   * values that were current when the reference was set.
   */
  private double fFalseEasting;
  private double fFalseNorthing;
  private double fScale;
  private double fUnitOfMeasure;
  private double fSinRotation;
  private double fCosRotation;

  /**
   * True when the two geodetic datums are equal by full equals, not equals2D as in the other geoid
   * transformations. Only the geocentric datum shift depends on it; the geoid height correction is
   * applied on every path.
   */
  private boolean fIdentical;

  /**
   * All three bounds methods hand this value unchanged to BoundsTransformer; setDiv stores any int
   * without checks.
   */
  private int fDiv = 4;

  private BoundsTransformer fBoundsTransformer = new BoundsTransformer();


  public GeoidToGridTransformation() {
    this(null, null);
  }

  public GeoidToGridTransformation(ILcdGeoidReference aSourceReference,
                                   ILcdGridReference aDestinationReference) {
    setSourceReference(aSourceReference);
    setDestinationReference(aDestinationReference);
  }

  public void setSourceReference(ILcdGeoidReference aSourceReference) {
    // fSourceReference is assigned before the null check, so passing null clears the reference but
    // leaves the cached datums in place.
    fSourceReference = aSourceReference;
    if (aSourceReference != null) {
      fSourceReference = aSourceReference;
      fSourceDatum = fSourceReference.getGeodeticDatum();
      fSourceVerticalDatum = fSourceReference.getVerticalDatum();
      fSourceEllipsoid = fSourceDatum.getEllipsoid();
      if (fDestinationReference != null) {
        fIdentical = fSourceDatum.equals(fDestinationDatum);
      }
    }
  }

  public ILcdGeoidReference getSourceReference() {
    return fSourceReference;
  }

  public void setDestinationReference(ILcdGridReference aDestinationReference) {
    fDestinationReference = aDestinationReference;
    if (aDestinationReference != null) {
      fDestinationReference = aDestinationReference;
      fProjection = fDestinationReference.getProjection();
      fDestinationDatum = fDestinationReference.getGeodeticDatum();
      fDestinationEllipsoid = fDestinationDatum.getEllipsoid();
      fFalseEasting = fDestinationReference.getFalseEasting();
      fFalseNorthing = fDestinationReference.getFalseNorthing();
      fScale = fDestinationReference.getScale();
      fUnitOfMeasure = fDestinationReference.getUnitOfMeasure();
      fCosRotation = fDestinationReference.getCosRotation();
      fSinRotation = fDestinationReference.getSinRotation();
      // fIdentical is recomputed here only when a source reference is already set; the
      // constructor's order guarantees that.
      if (fSourceReference != null) {
        fIdentical = fSourceDatum.equals(fDestinationDatum);
      }
    }
  }

  public ILcdGridReference getDestinationReference() {
    return fDestinationReference;
  }

  public void setDiv(int aDiv) {
    fDiv = aDiv;
  }

  public int getDiv() {
    return fDiv;
  }

  private void checkReferences() {
    if (fSourceReference == null) {
      throw new NullPointerException("A valid source reference has not been set");
    }
    if (fDestinationReference == null) {
      throw new NullPointerException("A valid destination reference has not been set");
    }
  }

  @Override
  public void sourcePoint2destination2D(ILcdPoint aSourcePoint, ILcd2DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {

    checkReferences();

    // Example: z 100 with geoid height 40 stores ellipsoid height 140 in tmpLLHPoint.
    double height = aSourcePoint.getZ() + fSourceVerticalDatum.geoidHeight(
            aSourcePoint.getX(),
            aSourcePoint.getY()
    );

    ILcd3DEditablePoint tmpLLHPoint = new TLcdLonLatHeightPoint(aSourcePoint.getX(),
                                                                aSourcePoint.getY(),
                                                                height);

    if (!fIdentical) {

      // Convert the LonLatPoints to geocentric points.
      ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
      ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
      fSourceEllipsoid.llh2geocSFCT(tmpLLHPoint,
                                    tmpXYZPoint1);

      // Convert from source reference XYZ to the reference datum's XYZ
      fSourceDatum.datum2refGeocSFCT(tmpXYZPoint1,
                                     tmpXYZPoint2);

      // Convert to destination reference XYZ and then to lon lat.
      fDestinationDatum.ref2datumGeocSFCT(tmpXYZPoint2,
                                          tmpXYZPoint1);
      // tmpLLHPoint is both the start and the end of the datum shift: geoc2llhSFCT writes the
      // shifted lon/lat/height back into it. The projection below therefore always reads the
      // destination-datum position.
      fDestinationEllipsoid.geoc2llhSFCT(
              tmpXYZPoint1,
              tmpLLHPoint);
    }


    // Projects onto the destination ellipsoid, leaving world coordinates that are not yet rotated
    // or scaled in aDestinationPointSFCT.
    fProjection.lonlatheight2worldOnEllipsoidSFCT(
            tmpLLHPoint,
            fDestinationEllipsoid,
            aDestinationPointSFCT);

    double xx = aDestinationPointSFCT.getX();
    double yy = aDestinationPointSFCT.getY();
    // Applies rotation, scale, unit and false origin. Example: xx 1000, cos 1, sin 0, scale 0.5,
    // unit 1 and false easting 500 give x = 1000 * 0.5 + 500 = 1000; y likewise becomes yy * 0.5 +
    // false northing.
    double x = (yy * fSinRotation + xx * fCosRotation) * fScale / fUnitOfMeasure + fFalseEasting;
    double y = (yy * fCosRotation - xx * fSinRotation) * fScale / fUnitOfMeasure + fFalseNorthing;
    // move2D sets only x and y, so this variant returns no height.
    aDestinationPointSFCT.move2D(x, y);
  }

  @Override
  public void sourceBounds2destination2D(ILcdBounds aSourceBounds, ILcd2DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
    fBoundsTransformer.transformBounds2D(this, fSourceReference, fDestinationReference, fIdentical, fDiv, aSourceBounds, aDestinationBoundsSFCT);
  }

  @Override
  public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {

    checkReferences();

    // This follows the same steps as sourcePoint2destination2D and also outputs a height.
    double height = aSourcePoint.getZ() + fSourceVerticalDatum.geoidHeight(
            aSourcePoint.getX(),
            aSourcePoint.getY()
    );

    ILcd3DEditablePoint tmpLLHPoint = new TLcdLonLatHeightPoint(aSourcePoint.getX(),
                                                                aSourcePoint.getY(),
                                                                height);

    if (!fIdentical) {

      // Convert the LonLatPoints to geocentric points.
      ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
      ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
      fSourceEllipsoid.llh2geocSFCT(tmpLLHPoint,
                                    tmpXYZPoint1);

      // Convert from source reference XYZ to the reference datum's XYZ
      fSourceDatum.datum2refGeocSFCT(tmpXYZPoint1,
                                     tmpXYZPoint2);

      // Convert to destination reference XYZ and then to lon lat.
      fDestinationDatum.ref2datumGeocSFCT(tmpXYZPoint2,
                                          tmpXYZPoint1);
      fDestinationEllipsoid.geoc2llhSFCT(
              tmpXYZPoint1,
              tmpLLHPoint);
    }


    fProjection.lonlatheight2worldOnEllipsoidSFCT(
            tmpLLHPoint,
            fDestinationEllipsoid,
            aDestinationPointSFCT);

    double xx = aDestinationPointSFCT.getX();
    double yy = aDestinationPointSFCT.getY();
    double x = (yy * fSinRotation + xx * fCosRotation) * fScale / fUnitOfMeasure + fFalseEasting;
    double y = (yy * fCosRotation - xx * fSinRotation) * fScale / fUnitOfMeasure + fFalseNorthing;
    // The output z is the ellipsoid height after the datum shift, divided by fUnitOfMeasure; 140
    // with unit 2 gives 70.
    aDestinationPointSFCT.move3D(
            x,
            y,
            tmpLLHPoint.getZ() / fUnitOfMeasure);
  }

  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    // These steps exactly undo the forward grid step: subtract the false origin, rotate by the
    // opposite angle, multiply by fUnitOfMeasure and divide by fScale. With the example above, x
    // 1000 minus easting 500 is 500, and 500 * 1 / 0.5 = 1000 recovers xx.
    double x = aDestinationPoint.getX() - fFalseEasting;
    double y = aDestinationPoint.getY() - fFalseNorthing;
    // The grid height is scaled back by fUnitOfMeasure, the inverse of the forward division; 70
    // with unit 2 gives 140.
    double z = fUnitOfMeasure * aDestinationPoint.getZ();
    double east = fUnitOfMeasure * ( x * fCosRotation - y * fSinRotation ) / fScale;
    double north = fUnitOfMeasure * ( x * fSinRotation + y * fCosRotation ) / fScale;
    ILcd2DEditablePoint tmpXYPoint = new TLcdXYPoint(east, north);
    // Lon and lat start at 0 and are filled by world2lonlatOnEllipsoidSFCT; the height slot starts
    // at z.
    ILcd3DEditablePoint tmpLLHPoint = new TLcdLonLatHeightPoint(0, 0, z);
    fProjection.world2lonlatOnEllipsoidSFCT(tmpXYPoint, fDestinationEllipsoid, tmpLLHPoint);

    if (!fIdentical) {

      // Convert the LonLatPoints to geocentric points.
      ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
      ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
      // The temporaries alternate so that no SFCT call writes into the point it reads, and the
      // result lands back in tmpLLHPoint.
      fDestinationEllipsoid.llh2geocSFCT(tmpLLHPoint,
                                    tmpXYZPoint1);

      // Convert from destination reference XYZ to the reference datum's XYZ
      fDestinationDatum.datum2refGeocSFCT(tmpXYZPoint1,
                                          tmpXYZPoint2);

      // Convert to source reference XYZ and then to lon lat.
      fSourceDatum.ref2datumGeocSFCT(tmpXYZPoint2,
                                     tmpXYZPoint1);
      fSourceEllipsoid.geoc2llhSFCT(
              tmpXYZPoint1,
              tmpLLHPoint);
    }
    // The source geoid height is sampled at the source-datum lon/lat produced by the shift, which
    // makes the result geoid-relative again: 140 with geoid height 40 gives 100.
    double height = tmpLLHPoint.getZ() - fSourceVerticalDatum.geoidHeight(tmpLLHPoint.getX(), tmpLLHPoint.getY());
    aSourcePointSFCT.move3D(tmpLLHPoint.getX(), tmpLLHPoint.getY(), height);
  }

  @Override
  public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
    // fIdentical goes where the other geoid transformations pass fSameDatum, and fDiv goes where
    // they pass 1.
    fBoundsTransformer.transformBoundsDispatch(this, fSourceReference, fDestinationReference, fIdentical, fDiv, aSourceBounds, aDestinationBoundsSFCT);
  }

  @Override
  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {
    fBoundsTransformer.transformDestinationBounds(this,
                                                  fSourceReference,
                                                  fDestinationReference,
                                                  fIdentical,
                                                  fDiv,
                                                  aDestinationBounds,
                                                  aSourceBoundsSFCT);
  }

  /**
   * The shallow field copy from super.clone() already carries fDiv. The clone gets its own
   * BoundsTransformer and cloned references, and the setters rebuild the cached datums, grid
   * parameters and fIdentical. A null reference makes the clone() call on it throw
   * NullPointerException.
   */
  public GeoidToGridTransformation copy() {
    try {
      GeoidToGridTransformation clone = (GeoidToGridTransformation) super.clone();
      clone.fBoundsTransformer = new BoundsTransformer();
      clone.setSourceReference((ILcdGeoidReference) getSourceReference().clone());
      clone.setDestinationReference((ILcdGridReference) getDestinationReference().clone());

      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public Object clone() {
    // Delegates to copy, so clone() also rebuilds the cached state from cloned references.
    return copy();
  }
}
