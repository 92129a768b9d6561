/*
 * Converts points and bounds from a topocentric reference to a projected grid reference and back.
 * Forward points go from topocentric coordinates to lon/lat/height, through geocentric datum
 * shifts only when the two datums differ, then through the grid's projection, and finally through
 * rotation, scale, unit and false origin. The inverse path runs these steps in reverse order. The
 * two setters cache the datums, ellipsoids, grid constants and the sameDatum flag that every point
 * call reads, and both references must be set before any point call. Bounds are handed to a
 * BoundsTransformer together with the division count.
 */
package com.luciad.internal.transformation;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdTopocentricCoordSysTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

// A Transformation3D from an ILcdTopocentricReference to an ILcdGridReference.
public class TopocentricGridTransformation implements Transformation2D, Transformation3D {

  private ILcdTopocentricReference sourceReference;
  private ILcdGridReference destinationReference;

  /**
   * Cached from the source reference by setSourceReference, so point calls do not query the
   * reference each time.
   */
  private ILcdGeodeticDatum sourceDatum;
  private ILcdEllipsoid sourceEllipsoid;
  private ILcdTopocentricCoordSysTransformation sourceTransformation;

  private ILcdGeodeticDatum destinationDatum;
  private ILcdEllipsoid destinationEllipsoid;
  private ILcdProjection projection;

  /**
   * Grid constants cached by setDestinationReference and used by both the forward and the inverse
   * grid formulas.
   */
  private double falseEasting;
  private double falseNorthing;
  private double scale;
  private double unitOfMeasure;
  private double inverseUnitOfMeasure;
  private double fSinRotation;
  private double fCosRotation;

  /**
   * True only when both datums are known and equal in 2D; while it is true, the point methods skip
   * the geocentric datum shift.
   */
  private boolean sameDatum;

  /**
   * Passed unchanged to the 2D, 3D and inverse bounds calls; setDiv does not validate it.
   */
  private int divisions = 4;
  /**
   * Each instance owns its own transformer, and copy gives the clone a fresh one.
   */
  private BoundsTransformer boundsTransformer = new BoundsTransformer();

  /**
   * Leaves both references null, so point methods throw until both setters have been called.
   */
  public TopocentricGridTransformation() {
    this(null, null);
  }

  public TopocentricGridTransformation(ILcdTopocentricReference aSourceReference,
                                       ILcdGridReference aDestinationReference) {
    // Either setter order works, because each setter recomputes sameDatum once the other side's
    // datum is known.
    setSourceReference(aSourceReference);
    setDestinationReference(aDestinationReference);
  }

  public void setDiv(int aDiv) {
    divisions = aDiv;
  }

  public int getDiv() {
    return divisions;
  }

  /**
   * Returns the source reference.
   * @return the source reference.
   */
  public ILcdTopocentricReference getSourceReference() {
    return sourceReference;
  }

  /**
   * Sets the source reference.
   * @param aSourceReference the source reference.
   */
  public void setSourceReference(ILcdTopocentricReference aSourceReference) {
    sourceReference = aSourceReference;
    if (aSourceReference != null) {
      sourceDatum = sourceReference.getGeodeticDatum();
      sourceEllipsoid = sourceDatum.getEllipsoid();
      sourceTransformation = TLinTransformationUtil.createTopocentricTransformation(sourceReference);
      // Stays false while no destination datum is cached; setDestinationReference recomputes it
      // later.
      sameDatum = destinationDatum != null && destinationDatum.equals2D(sourceDatum);
    }
  }

  /**
   * Returns the destination reference.
   * @return the destination reference.
   */
  public ILcdGridReference getDestinationReference() {
    return destinationReference;
  }

  /**
   * Sets the destination reference.
   * @param aDestinationReference the destination reference.
   */
  public void setDestinationReference(ILcdGridReference aDestinationReference) {
    destinationReference = aDestinationReference;
    if (aDestinationReference != null) {
      projection = destinationReference.getProjection();
      destinationDatum = destinationReference.getGeodeticDatum();
      destinationEllipsoid = destinationDatum.getEllipsoid();
      falseEasting = destinationReference.getFalseEasting();
      falseNorthing = destinationReference.getFalseNorthing();
      scale = destinationReference.getScale();
      unitOfMeasure = destinationReference.getUnitOfMeasure();
      // Stored as a reciprocal so the forward formulas multiply; for example, a unit of 1000 gives
      // 0.001.
      inverseUnitOfMeasure = 1.0 / unitOfMeasure;
      fCosRotation = destinationReference.getCosRotation();
      fSinRotation = destinationReference.getSinRotation();

      // The flag is only recomputed here when a source datum has already been cached.
      if (sourceDatum!=null) {
        sameDatum = sourceDatum.equals2D(destinationDatum);
      }
    }
  }

  /**
   * Runs before any cached field is read, so an unset reference fails with a message instead of a
   * bare null dereference.
   */
  private void checkReferences() {
    if (sourceReference == null) {
      throw new NullPointerException("A valid source reference has not been set");
    } else if (destinationReference == null) {
      throw new NullPointerException("A valid destination reference has not been set");
    }
  }

  @Override
  public void sourcePoint2destination2D(ILcdPoint aSourcePoint,
                                        ILcd2DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
    checkReferences();

    // Temporaries are allocated on each call rather than kept in fields.
    ILcd3DEditablePoint tmpLLHPoint = new TLcdLonLatHeightPoint();
    // transform to lon/lat/height
    sourceTransformation.topoc2llhSFCT(aSourcePoint, tmpLLHPoint);
    //transform to destination datum if necessary
    if (!sameDatum) {
      // Two geocentric buffers are needed here because a 2D destination point cannot hold a
      // geocentric z, unlike in the 3D method.
      ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
      ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
      // transform to geocentric
      sourceEllipsoid.llh2geocSFCT(tmpLLHPoint, tmpXYZPoint1);
      // transform to the reference datum
      sourceDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
      // transform to the destination datum
      destinationDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
      // Overwrites the source-datum lon/lat/height with the same position expressed on the
      // destination datum.
      destinationEllipsoid.geoc2llhSFCT(tmpXYZPoint1, tmpLLHPoint);
    }

    // transform to destination reference
    projection.lonlatheight2worldOnEllipsoidSFCT(tmpLLHPoint, destinationEllipsoid, aDestinationPointSFCT);

    // apply scale, offset and rotation
    double xx = aDestinationPointSFCT.getX();
    double yy = aDestinationPointSFCT.getY();

    // Rotates the projected coordinates, then scales them and adds the false origin. With cos 1,
    // sin 0, scale 1, unit 1 and false easting 500000, a projected x of 1000 becomes 501000. With
    // cos 0 and sin 1, x takes yy and y takes -xx before scaling.
    double x = (xx * fCosRotation + yy * fSinRotation) * scale * inverseUnitOfMeasure + falseEasting;
    double y = (-xx * fSinRotation + yy * fCosRotation) * scale * inverseUnitOfMeasure + falseNorthing;
    aDestinationPointSFCT.move2D(x, y);
  }

  @Override
  public void sourceBounds2destination2D(ILcdBounds aSourceBounds,
                                         ILcd2DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
    boundsTransformer.transformBounds2D(this, sourceReference, destinationReference, sameDatum, divisions, aSourceBounds, aDestinationBoundsSFCT);
  }

  @Override
  public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint,
                                          ILcd3DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
    checkReferences();

    ILcd3DEditablePoint tmpLLHPoint = new TLcdLonLatHeightPoint();
    // Transform to lon/lat/height
    sourceTransformation.topoc2llhSFCT(aSourcePoint, tmpLLHPoint);
    //transform to destination datum if necessary
    if (!sameDatum) {
      ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
      // transform to geocentric
      sourceEllipsoid.llh2geocSFCT(tmpLLHPoint, tmpXYZPoint1);
      // transform to the reference datum
      sourceDatum.datum2refGeocSFCT(tmpXYZPoint1, aDestinationPointSFCT);
      // transform to the destination datum
      destinationDatum.ref2datumGeocSFCT(aDestinationPointSFCT, tmpXYZPoint1);
      destinationEllipsoid.geoc2llhSFCT(tmpXYZPoint1, tmpLLHPoint);
    }
    // Normalize the height
    double z = tmpLLHPoint.getZ() - destinationDatum.getHeight(tmpLLHPoint.getX(), tmpLLHPoint.getY());
    // The height is written first, in grid units; the final move2D changes only x and y, so this z
    // is kept.
    aDestinationPointSFCT.move3D(0, 0, z * inverseUnitOfMeasure);

    // transform to destination reference
    projection.lonlatheight2worldOnEllipsoidSFCT(tmpLLHPoint, destinationEllipsoid, aDestinationPointSFCT);

    // apply scale, offset and rotation
    double xx = aDestinationPointSFCT.getX();
    double yy = aDestinationPointSFCT.getY();

    double x = (xx * fCosRotation + yy * fSinRotation) * scale * inverseUnitOfMeasure + falseEasting;
    double y = (-xx * fSinRotation + yy * fCosRotation) * scale * inverseUnitOfMeasure + falseNorthing;
    aDestinationPointSFCT.move2D(x, y);
  }

  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint,
                                          ILcd3DEditablePoint aSourcePointSFCT)
      throws TLcdOutOfBoundsException {
    checkReferences();

    // remove offset, rotation and scale
    double x = aDestinationPoint.getX() - falseEasting;
    double y = aDestinationPoint.getY() - falseNorthing;
    // Grid units are multiplied back by the unit of measure. This undoes the forward division, as
    // the rotation below undoes the forward rotation.
    double z = unitOfMeasure * aDestinationPoint.getZ();
    // This is the inverse of the forward rotation. With cos 1, sin 0, scale 1, unit 1 and false
    // easting 500000, a grid x of 501000 gives east 1000.
    double east = unitOfMeasure * (x * fCosRotation - y * fSinRotation) / scale;
    double north = unitOfMeasure * (x * fSinRotation + y * fCosRotation) / scale;
    ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint(east, north, 0);
    // The height is placed here so that the inverse projection, which supplies lon and lat, yields
    // a complete lon/lat/height point.
    ILcd3DEditablePoint tmpLLHPoint = new TLcdLonLatHeightPoint(0, 0, z);
    // transform to geographic
    projection.world2lonlatOnEllipsoidSFCT(tmpXYZPoint1, destinationEllipsoid, tmpLLHPoint);

    // denormalize the height
    tmpLLHPoint.translate3D(0, 0, destinationDatum.getHeight(tmpLLHPoint.getX(), tmpLLHPoint.getY()));

    //transform to source datum if necessary
    if (!sameDatum) {
      // transform to geocentric
      destinationEllipsoid.llh2geocSFCT(tmpLLHPoint, tmpXYZPoint1);
      // transform to the reference datum
      destinationDatum.datum2refGeocSFCT(tmpXYZPoint1, aSourcePointSFCT);
      // transform to the source datum
      sourceDatum.ref2datumGeocSFCT(aSourcePointSFCT, tmpXYZPoint1);
      // The source point served as an intermediate buffer above; llh2topocSFCT then overwrites it
      // with the final result.
      sourceEllipsoid.geoc2llhSFCT(tmpXYZPoint1, tmpLLHPoint);
    }

    // transform to source reference
    sourceTransformation.llh2topocSFCT(tmpLLHPoint, aSourcePointSFCT);
  }

  @Override
  public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT)
      throws TLcdNoBoundsException {
    // The cast types the argument as Transformation3D, so overload resolution sees only that
    // interface of this class, which implements two.
    boundsTransformer.transformBoundsDispatch((Transformation3D) this, sourceReference, destinationReference, sameDatum, divisions, aSourceBounds, aDestinationBoundsSFCT);
  }

  @Override
  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT)
      throws TLcdNoBoundsException {
    // The bounds are transformed from destination to source, with the same division count and
    // datum flag as the forward calls.
    boundsTransformer.transformDestinationBounds(this, sourceReference, destinationReference, sameDatum, divisions, aDestinationBounds, aSourceBoundsSFCT);
  }

  /**
   * Returns a copy of this <code>TopocentricGridTransformation</code> with new
   * instances of the source and destination references.
   *
   * @return A copy of this <code>TopocentricGridTransformation</code> with new
   * instances of the source and destination references.
   */
  public TopocentricGridTransformation copy() {
    try {
      // super.clone copies every cached field; the setters below then rebuild the cached values
      // from the cloned references.
      TopocentricGridTransformation clone = (TopocentricGridTransformation) super.clone();
      // A fresh transformer keeps the copy from sharing one with this instance.
      clone.boundsTransformer = new BoundsTransformer();
      // Throws NullPointerException if either reference is unset, because clone is called on the
      // getter's result.
      clone.setSourceReference(((ILcdTopocentricReference) getSourceReference().clone()));
      clone.setDestinationReference(((ILcdGridReference) getDestinationReference().clone()));
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this); //NON-NLS
    }
  }

  /**
   * Returns a copy of this <code>TopocentricGridTransformation</code> with new
   * instances of the source and destination references.
   *
   * @return A copy of this <code>TopocentricGridTransformation</code> with new
   * instances of the source and destination references.
   */
  @Override
  public Object clone() {
    // Delegates to copy, so both methods return independent references and a fresh
    // BoundsTransformer.
    return copy();
  }
}
