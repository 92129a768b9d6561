/*
 * Converts points and bounds between two grid references. Each grid is defined by a geodetic
 * datum, a projection, a false easting and northing, a scale, a unit of measure and a rotation.
 * The setters cache all of these values, plus the inverse of the unit and the cosine and sine of
 * the rotation. Once both references are present, updateFlags records whether the datums match
 * fully or in 2D, whether the projections match, and whether the grids are identical. Point
 * conversions strip one grid's offsets, rotation, scale and unit to reach projection coordinates,
 * pass through longitude/latitude and a geocentric datum shift when needed, then apply the other
 * grid's parameters. Identical grids copy points unchanged, and bounds are delegated to a
 * BoundsTransformer.
 */
package com.luciad.internal.transformation;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Provides conversion methods to transform points from an ILcdGridReference into an
 * ILcdGridReference and vice versa.
 *
 * This transformation performs datum, projection, unit of measure and height translations. Some
 * or all of these steps can be skipped if source and destination reference have the same
 * corresponding properties.
 *
 * @see com.luciad.reference.ILcdGridReference
 */
public class GridToGridTransformation implements Transformation2D, Transformation3D {
  private ILcdGridReference fSourceGridReference;
  private ILcdGridReference fDestinationGridReference;
  // Cached derived data from both references
  private ILcdGeodeticDatum fSourceDatum;
  private ILcdEllipsoid fSourceEllipsoid;
  private ILcdProjection fSourceProjection;
  private double fSourceFalseEasting;
  private double fSourceFalseNorthing;
  private double fSourceScale;
  /**
   * Grid values are multiplied by this factor to reach projection units.
   */
  private double fSourceUnit;
  /**
   * Cached as 1/fSourceUnit so that outgoing coordinates are multiplied rather than divided.
   */
  private double fSourceUnitInverse;
  private double fSourceRotation;
  /**
   * Taken from the reference rather than derived here from fSourceRotation.
   */
  private double fSourceCosRotation;
  private double fSourceSinRotation;
  private ILcdGeodeticDatum fDestinationDatum;
  private ILcdEllipsoid fDestinationEllipsoid;
  private ILcdProjection fDestinationProjection;
  private double fDestinationFalseEasting;
  private double fDestinationFalseNorthing;
  private double fDestinationScale;
  private double fDestinationUnit;
  private double fDestinationUnitInverse;
  private double fDestinationRotation;
  private double fDestinationCosRotation;
  private double fDestinationSinRotation;
  /**
   * Full datum equality, whereas fSameDatum2D compares the datums only in 2D.
   */
  private boolean fSameDatum;
  private boolean fSameDatum2D;
  private boolean fSameProjection;
  /**
   * True only when the datum, projection, false easting and northing, scale, unit and rotation all
   * match; points are then copied unchanged, and isIdentity reports this flag.
   */
  private boolean fIdentical;
  // The division factor to use for transformation of bounds between the source and
  // destination reference.
  // value of 1 means: do not subdivide
  private int fDiv = 4;
  // an object to perform bounds transformations with
  private BoundsTransformer fBoundsCalculator = new BoundsTransformer();

  public GridToGridTransformation() {
    this(null, null);
  }

  public GridToGridTransformation(ILcdGridReference aSourceReference, ILcdGridReference aDestinationReference) {
    // The source is set first, so the flags are computed once, by the destination setter.
    setSourceReference(aSourceReference);
    setDestinationReference(aDestinationReference);
  }

  //
  // Property accessors
  //
  public void setSourceReference(ILcdGridReference aSourceReference) {
    fSourceGridReference = aSourceReference;
    if (aSourceReference != null) {
      // reset data cache
      fSourceDatum = fSourceGridReference.getGeodeticDatum();
      fSourceEllipsoid = fSourceDatum.getEllipsoid();
      fSourceProjection = fSourceGridReference.getProjection();
      fSourceFalseEasting = fSourceGridReference.getFalseEasting();
      fSourceFalseNorthing = fSourceGridReference.getFalseNorthing();
      fSourceScale = fSourceGridReference.getScale();
      fSourceUnit = fSourceGridReference.getUnitOfMeasure();
      // Refreshed together with the unit so that the two values stay consistent.
      fSourceUnitInverse = 1.0 / fSourceUnit;
      fSourceRotation = fSourceGridReference.getRotation();
      fSourceCosRotation = fSourceGridReference.getCosRotation();
      fSourceSinRotation = fSourceGridReference.getSinRotation();
      if (fDestinationGridReference != null) {
        // The flags need both sides, so they are only recomputed when the other reference is
        // already known.
        updateFlags();
      }
    }
  }

  public ILcdGridReference getSourceReference() {
    return fSourceGridReference;
  }

  public void setDestinationReference(ILcdGridReference aDestinationReference) {
    fDestinationGridReference = aDestinationReference;
    if (aDestinationReference != null) {
      // reset data cache
      fDestinationDatum = fDestinationGridReference.getGeodeticDatum();
      fDestinationEllipsoid = fDestinationDatum.getEllipsoid();
      fDestinationProjection = fDestinationGridReference.getProjection();
      fDestinationFalseEasting = fDestinationGridReference.getFalseEasting();
      fDestinationFalseNorthing = fDestinationGridReference.getFalseNorthing();
      fDestinationScale = fDestinationGridReference.getScale();
      fDestinationUnit = fDestinationGridReference.getUnitOfMeasure();
      fDestinationUnitInverse = 1.0 / fDestinationUnit;
      fDestinationRotation = fDestinationGridReference.getRotation();
      fDestinationCosRotation = fDestinationGridReference.getCosRotation();
      fDestinationSinRotation = fDestinationGridReference.getSinRotation();
      if (fSourceGridReference != null) {
        updateFlags();
      }
    }
  }

  public ILcdGridReference getDestinationReference() {
    return fDestinationGridReference;
  }

  //
  // Private helpers
  //
  private void updateFlags() {
    // Only called when both references are non-null, so the cached datums and projections belong
    // to the current pair.
    fSameDatum2D = fSourceDatum.equals2D(fDestinationDatum);
    fSameDatum = fSourceDatum.equals(fDestinationDatum);
    fSameProjection = fSourceProjection.equals(fDestinationProjection);
    // These are exact double comparisons. A rotation of 0.0 on one side and 1e-12 on the other
    // makes the grids non-identical and sends every point through the full path.
    fIdentical = fSameDatum && fSameProjection &&
                 fSourceFalseEasting == fDestinationFalseEasting &&
                 fSourceFalseNorthing == fDestinationFalseNorthing &&
                 fSourceScale == fDestinationScale &&
                 fSourceUnit == fDestinationUnit &&
                 fSourceRotation == fDestinationRotation;
  }

  private void checkReferences() {
    if (fSourceGridReference == null) {
      throw new NullPointerException("A valid source reference has not been set");
    }
    if (fDestinationGridReference == null) {
      throw new NullPointerException("A valid destination reference has not been set");
    }
  }

  /**
   * Sets the subdivision factor for bounds transformations
   */
  public void setDiv(int aDiv) {
    // Passed unchanged to the BoundsTransformer, with no range check.
    fDiv = aDiv;
  }

  public int getDiv() {
    return fDiv;
  }

  //
  // = PART FROM SOURCE TO DESTINATION ======================================
  //
  @Override
  public void sourcePoint2destination2D(ILcdPoint aSourcePoint, ILcd2DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
    checkReferences();
    if (fIdentical) {
      // Only x and y are copied into the 2D destination.
      aDestinationPointSFCT.move2D(aSourcePoint);
    } else {
      // Grid to projection plane: remove the false offsets, rotate by the grid rotation, convert
      // units and divide by the scale. For example, with a false easting of 500000, unit 1, scale
      // 1 and no rotation, a source x of 500100 becomes xx = 100.
      double x = aSourcePoint.getX() - fSourceFalseEasting;
      double y = aSourcePoint.getY() - fSourceFalseNorthing;
      // The height, scaled from the source unit, is carried into the longitude/latitude point so
      // that the datum shift can use it.
      double z = aSourcePoint.getZ() * fSourceUnit;
      double xx = fSourceUnit * (x * fSourceCosRotation - y * fSourceSinRotation) / fSourceScale;
      double yy = fSourceUnit * (x * fSourceSinRotation + y * fSourceCosRotation) / fSourceScale;
      // When both datums and projections are equal, the projection-plane coordinates are shared
      // and only the grid parameters differ, so the projection steps are skipped.
      if (!fSameDatum || !fSameProjection) {
        ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint(xx, yy, 0);
        ILcd3DEditablePoint tmpLLHPoint = new TLcdLonLatHeightPoint(0, 0, z);
        fSourceProjection.world2lonlatOnEllipsoidSFCT(tmpXYZPoint1, fSourceEllipsoid, tmpLLHPoint);
        // Adds the source datum's height at this longitude and latitude before any geocentric work
        // is done.
        tmpLLHPoint.translate3D(0, 0, fSourceDatum.getHeight(tmpLLHPoint.getX(), tmpLLHPoint.getY()));
        // The geocentric shift is only needed when the datums differ both fully and in 2D.
        if (!fSameDatum && !fSameDatum2D) {
          ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
          fSourceEllipsoid.llh2geocSFCT(tmpLLHPoint, tmpXYZPoint1);
          fSourceDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
          fDestinationDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
          fDestinationEllipsoid.geoc2llhSFCT(tmpXYZPoint1, tmpLLHPoint);
        }
        // The destination point temporarily holds projection coordinates, which are read back into
        // xx and yy.
        fDestinationProjection.lonlatheight2worldOnEllipsoidSFCT(tmpLLHPoint, fDestinationEllipsoid, aDestinationPointSFCT);
        xx = aDestinationPointSFCT.getX();
        yy = aDestinationPointSFCT.getY();
      }
      // The reverse of the source step, using the destination parameters: rotate back, multiply by
      // the scale, divide by the unit and add the false offsets. Continuing the example, a
      // destination with scale 2, unit 1 and no offsets or rotation gives x = 200.
      x = (xx * fDestinationCosRotation + yy * fDestinationSinRotation) * fDestinationScale * fDestinationUnitInverse + fDestinationFalseEasting;
      y = (-xx * fDestinationSinRotation + yy * fDestinationCosRotation) * fDestinationScale * fDestinationUnitInverse + fDestinationFalseNorthing;
      aDestinationPointSFCT.move2D(x, y);
    }
  }


  @Override
  public void sourceBounds2destination2D(ILcdBounds aSourceBounds, ILcd2DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
    // No reference check is done here; the bounds helper receives this object together with the
    // references, the 2D flag and the division factor.
    fBoundsCalculator.transformBounds2D(this, fSourceGridReference, fDestinationGridReference, fSameDatum2D, fDiv, aSourceBounds, aDestinationBoundsSFCT);
  }


  @Override
  public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT)
      throws TLcdOutOfBoundsException {
    checkReferences();
    if (fIdentical) {
      // move3D also copies the height unchanged.
      aDestinationPointSFCT.move3D(aSourcePoint);
    } else {
      double x = aSourcePoint.getX() - fSourceFalseEasting;
      double y = aSourcePoint.getY() - fSourceFalseNorthing;
      // The height gets the same unit scaling as in the 2D method, but here it is also written
      // into the result.
      double z = fSourceUnit * aSourcePoint.getZ();
      double xx = fSourceUnit * (x * fSourceCosRotation - y * fSourceSinRotation) / fSourceScale;
      double yy = fSourceUnit * (x * fSourceSinRotation + y * fSourceCosRotation) / fSourceScale;
      if (fSameDatum && fSameProjection) {
        // With the same datum and projection, only the unit of the height changes. The final
        // move2D then sets x and y and leaves this z in place.
        aDestinationPointSFCT.move3D(0, 0, z * fDestinationUnitInverse);
      } else {
        ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint(xx, yy, 0);
        ILcd3DEditablePoint tmpLLHPoint = new TLcdLonLatHeightPoint(0, 0, z);
        fSourceProjection.world2lonlatOnEllipsoidSFCT(tmpXYZPoint1, fSourceEllipsoid, tmpLLHPoint);
        tmpLLHPoint.translate3D(0, 0, fSourceDatum.getHeight(tmpLLHPoint.getX(), tmpLLHPoint.getY()));
        // The height must be adjusted whenever the datums differ at all, while the geocentric
        // shift is only needed when they also differ in 2D.
        if (!fSameDatum) {
          if (!fSameDatum2D) {
            fSourceEllipsoid.llh2geocSFCT(tmpLLHPoint, tmpXYZPoint1);
            // aDestinationPointSFCT serves as scratch space for the reference-frame geocentric
            // point and is overwritten later.
            fSourceDatum.datum2refGeocSFCT(tmpXYZPoint1, aDestinationPointSFCT);
            fDestinationDatum.ref2datumGeocSFCT(aDestinationPointSFCT, tmpXYZPoint1);
            fDestinationEllipsoid.geoc2llhSFCT(tmpXYZPoint1, tmpLLHPoint);
          }
          // Removes the destination datum's height, the counterpart of the earlier addition. When
          // the datums are fully equal, z keeps its unit-scaled source value.
          z = tmpLLHPoint.getZ() - fDestinationDatum.getHeight(tmpLLHPoint.getX(), tmpLLHPoint.getY());
        }
        // The height is stored before the projection writes x and y into the same point; the final
        // move2D then changes only x and y.
        aDestinationPointSFCT.move3D(0, 0, z * fDestinationUnitInverse);
        fDestinationProjection.lonlatheight2worldOnEllipsoidSFCT(tmpLLHPoint, fDestinationEllipsoid, aDestinationPointSFCT);
        xx = aDestinationPointSFCT.getX();
        yy = aDestinationPointSFCT.getY();
      }
      x = (xx * fDestinationCosRotation + yy * fDestinationSinRotation) * fDestinationScale * fDestinationUnitInverse + fDestinationFalseEasting;
      y = (-xx * fDestinationSinRotation + yy * fDestinationCosRotation) * fDestinationScale * fDestinationUnitInverse + fDestinationFalseNorthing;
      aDestinationPointSFCT.move2D(x, y);
    }
  }


  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT)
      throws TLcdOutOfBoundsException {
    checkReferences();
    if (fIdentical) {
      // Identical grids copy x, y and z unchanged.
      aSourcePointSFCT.move3D(aDestinationPoint);
    } else {
      // Mirrors sourcePoint2destinationSFCT with the source and destination roles swapped.
      double x = aDestinationPoint.getX() - fDestinationFalseEasting;
      double y = aDestinationPoint.getY() - fDestinationFalseNorthing;
      double z = fDestinationUnit * aDestinationPoint.getZ();
      double xx = fDestinationUnit * (x * fDestinationCosRotation - y * fDestinationSinRotation) / fDestinationScale;
      double yy = fDestinationUnit * (x * fDestinationSinRotation + y * fDestinationCosRotation) / fDestinationScale;
      if (fSameDatum && fSameProjection) {
        aSourcePointSFCT.move3D(0, 0, z * fSourceUnitInverse);
      } else {
        ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint(xx, yy, 0);
        ILcd3DEditablePoint tmpLLHPoint = new TLcdLonLatHeightPoint(0, 0, z);
        fDestinationProjection.world2lonlatOnEllipsoidSFCT(tmpXYZPoint1, fDestinationEllipsoid, tmpLLHPoint);
        tmpLLHPoint.translate3D(0, 0, fDestinationDatum.getHeight(tmpLLHPoint.getX(), tmpLLHPoint.getY()));
        if (!fSameDatum) {
          if (!fSameDatum2D) {
            fDestinationEllipsoid.llh2geocSFCT(tmpLLHPoint, tmpXYZPoint1);
            // aSourcePointSFCT serves only as scratch space here.
            fDestinationDatum.datum2refGeocSFCT(tmpXYZPoint1, aSourcePointSFCT);
            fSourceDatum.ref2datumGeocSFCT(aSourcePointSFCT, tmpXYZPoint1);
            fSourceEllipsoid.geoc2llhSFCT(tmpXYZPoint1, tmpLLHPoint);
          }
          z = tmpLLHPoint.getZ() - fSourceDatum.getHeight(tmpLLHPoint.getX(), tmpLLHPoint.getY());
        }
        aSourcePointSFCT.move3D(0, 0, z * fSourceUnitInverse);
        // Projects into tmpXYZPoint1 rather than the output point, so the height just stored in
        // aSourcePointSFCT is not touched.
        fSourceProjection.lonlatheight2worldOnEllipsoidSFCT(tmpLLHPoint, fSourceEllipsoid, tmpXYZPoint1);
        xx = tmpXYZPoint1.getX();
        yy = tmpXYZPoint1.getY();
      }
      x = (xx * fSourceCosRotation + yy * fSourceSinRotation) * fSourceScale * fSourceUnitInverse + fSourceFalseEasting;
      y = (-xx * fSourceSinRotation + yy * fSourceCosRotation) * fSourceScale * fSourceUnitInverse + fSourceFalseNorthing;
      aSourcePointSFCT.move2D(x, y);
    }
  }


  @Override
  public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT)
      throws TLcdNoBoundsException {
    // The casts make explicit that this object is passed as a Transformation3D and that the
    // references are passed as geo references, since the class implements both Transformation2D
    // and Transformation3D.
    fBoundsCalculator.transformBoundsDispatch((Transformation3D) this, (ILcdGeoReference) fSourceGridReference, (ILcdGeoReference) fDestinationGridReference, fSameDatum2D, fDiv, aSourceBounds, aDestinationBoundsSFCT);
  }

  //
  // = PART FROM DESTINATION TO SOURCE ======================================
  //
  @Override
  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT)
      throws TLcdNoBoundsException {
    // Uses the same references, 2D flag and division factor as the forward bounds conversion.
    fBoundsCalculator.transformDestinationBounds(this, fSourceGridReference, fDestinationGridReference, fSameDatum2D, fDiv, aDestinationBounds, aSourceBoundsSFCT);
  }


  /**
   * super.clone copies the fields; the copy then gets its own BoundsTransformer and cloned
   * references, and the setters rebuild every cached value and flag from those clones. Both
   * references must be set, because clone is called on each of them.
   */
  public GridToGridTransformation copy() {
    try {
      GridToGridTransformation clone = (GridToGridTransformation) super.clone();
      clone.fBoundsCalculator = new BoundsTransformer();
      clone.setSourceReference((ILcdGridReference) getSourceReference().clone());
      clone.setDestinationReference((ILcdGridReference) getDestinationReference().clone());
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }


  @Override
  public Object clone() {
    return copy();
  }

  /**
   * Points are copied as they are between identical grid references.
   */
  @Override
  public boolean isIdentity() {
    // False until both references are set, because only updateFlags assigns this flag.
    return fIdentical;
  }
}
