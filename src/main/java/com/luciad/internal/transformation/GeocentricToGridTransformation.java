package com.luciad.internal.transformation;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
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
 * <p>
 * A class for converting geocentric coordinates (X, Y, Z) to plane
 * coordinates (x, y plus perhaps z) using a given geocentric reference and a
 * grid reference or subclasses thereof and vice versa.
 * </p>
 */
public class GeocentricToGridTransformation implements Transformation2D, Transformation3D {

  /**
   * The datum, projection and grid values below are cached by the setters and read on every point
   * call. A reference must therefore change only through setSourceReference or
   * setDestinationReference.
   */
  private ILcdGeocentricReference sourceReference;
  private ILcdGridReference destinationReference;

  // Some data about source reference
  private ILcdGeodeticDatum sourceDatum;

  // Some data about destination reference
  private ILcdGeodeticDatum destinationDatum;
  private ILcdEllipsoid ellipsoid;
  private ILcdProjection projection;
  private double falseEasting;
  private double falseNorthing;
  private double scale;
  private double unitOfMeasure;
  private double inverseUnitOfMeasure;
  private double fSinRotation;
  private double fCosRotation;
  private boolean sameDatum2D;

  // parameters
  private int div = 4;

  /**
   * Each instance owns its BoundsTransformer; deepCopy gives the copy a new one.
   */
  private BoundsTransformer boundsTransformer = new BoundsTransformer();

  public GeocentricToGridTransformation() {
    this(null, null);
  }

  /**
   * Creates a new transformation which transforms points and bounds from the
   * geocentric coordinate system defined by the given source reference to the
   * grid coordinate system defined by the given destination reference.
   *
   * @param aSourceReference      the source geocentric reference
   * @param aDestinationReference the target grid reference
   */
  public GeocentricToGridTransformation(ILcdGeocentricReference aSourceReference,
                                        ILcdGridReference aDestinationReference) {
    // The source is set first, while no destination datum is known, so sameDatum2D is settled by
    // the destination setter that follows.
    setSourceReference(aSourceReference);
    setDestinationReference(aDestinationReference);
  }

  /**
   * Sets a new parameter for the amount of divisions along each side of the
   * source bounds used to transform it to a bounds in the destination
   * reference.
   *
   * @param aDiv the amount of subdivisions
   */
  public void setDiv(int aDiv) {
    this.div = aDiv;
  }

  /**
   * Retrieves the current parameter for the amount of divisions along each
   * side of the source bounds when transforming it to a bounds in the
   * destination reference.
   *
   * @return the current amount of subdivisions
   */
  public int getDiv() {
    return this.div;
  }

  /**
   * Returns the source reference of this transformation.
   *
   * @return the source geocentric reference
   */
  public ILcdGeocentricReference getSourceReference() {
    return sourceReference;
  }

  /**
   * Sets the source reference of this transformation.
   *
   * @param aSourceReference the new source geocentric reference
   */
  public void setSourceReference(ILcdGeocentricReference aSourceReference) {
    // A null reference is stored, but the cached datum and sameDatum2D keep their earlier values.
    // checkReferences rejects point calls until a reference is set again.
    sourceReference = aSourceReference;
    if (aSourceReference != null) {
      sourceDatum = sourceReference.getGeodeticDatum();
      sameDatum2D = (destinationDatum != null && destinationDatum.equals2D(sourceDatum));
    }
  }

  /**
   * Returns the destination reference of this transformation.
   *
   * @return the destination grid reference
   */
  public ILcdGridReference getDestinationReference() {
    return destinationReference;
  }

  /**
   * Sets the destination reference of this transformation.
   *
   * @param aDestinationReference the new destination grid reference
   */
  public void setDestinationReference(ILcdGridReference aDestinationReference) {
    destinationReference = aDestinationReference;
    if (aDestinationReference != null) {
      // some data about destination reference
      projection = destinationReference.getProjection();
      destinationDatum = destinationReference.getGeodeticDatum();
      ellipsoid = destinationDatum.getEllipsoid();
      falseEasting = destinationReference.getFalseEasting();
      falseNorthing = destinationReference.getFalseNorthing();
      scale = destinationReference.getScale();
      unitOfMeasure = destinationReference.getUnitOfMeasure();
      // The reciprocal is cached so each point needs only a multiply. Example: unitOfMeasure 1000
      // gives 0.001; a unitOfMeasure of 0 gives an infinite factor.
      inverseUnitOfMeasure = 1.0 / unitOfMeasure;
      fCosRotation = destinationReference.getCosRotation();
      fSinRotation = destinationReference.getSinRotation();

      // sameDatum2D is recomputed only once both datums are known.
      if (sourceDatum != null) {
        sameDatum2D = sourceDatum.equals2D(destinationDatum);
      }
    }
  }

  /**
   * Guards the point transformations, which would otherwise read cached fields that only the
   * setters fill.
   */
  private void checkReferences() {
    if (sourceReference == null) {
      throw new NullPointerException("A valid source reference has not been set");
    }
    if (destinationReference == null) {
      throw new NullPointerException("A valid destination reference has not been set");
    }
  }

  // Implementations for Transformation2D.

  @Override
  public void sourcePoint2destination2D(ILcdPoint aSourcePoint, ILcd2DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
    checkReferences();

    // Scale the source point by the source unit of measure.
    double uom = sourceReference.getUnitOfMeasure();
    ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
    tmpXYZPoint1.move3D(aSourcePoint.getX() * uom,
                        aSourcePoint.getY() * uom,
                        aSourcePoint.getZ() * uom);

    // Datums that agree in 2D skip the shift. Otherwise the point goes from the source datum to
    // the reference datum and then into the destination datum.
    if (!sameDatum2D) {
      ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
      sourceDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
      destinationDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
    }

    // Geodetic coordinates take the geodetic datum of the destination reference
    ILcd3DEditablePoint tempLLHPoint = new TLcdLonLatHeightPoint();
    // The destination ellipsoid is used because, after the shift, the point is geocentric in the
    // destination datum.
    ellipsoid.geoc2llhSFCT(tmpXYZPoint1, tempLLHPoint);

    // Translate and apply transformation parameters
    projection.lonlatheight2worldOnEllipsoidSFCT(tempLLHPoint, ellipsoid, aDestinationPointSFCT);
    double xx = aDestinationPointSFCT.getX();
    double yy = aDestinationPointSFCT.getY();
    // Rotate by the grid rotation, apply the scale, divide by the unit of measure, then add the
    // false origin. Example: no rotation, scale 1, unitOfMeasure 1000, xx 250000 and falseEasting
    // 500 give x 750.
    double x = (xx * fCosRotation + yy * fSinRotation) * scale * inverseUnitOfMeasure + falseEasting;
    double y = (-xx * fSinRotation + yy * fCosRotation) * scale * inverseUnitOfMeasure + falseNorthing;
    aDestinationPointSFCT.move2D(x, y);
  }

  @Override
  public void sourceBounds2destination2D(ILcdBounds aSourceBounds, ILcd2DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
    boundsTransformer.transformBounds2D(this,
                        sourceReference,
                        destinationReference,
                        sameDatum2D,
                        div,
                        aSourceBounds,
                        aDestinationBoundsSFCT);
  }

  // Implementations for Transformation3D.

  @Override
  public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
    checkReferences();

    // Scale the source point by the source unit of measure.
    double uom = sourceReference.getUnitOfMeasure();
    ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
    tmpXYZPoint1.move3D(aSourcePoint.getX() * uom,
                        aSourcePoint.getY() * uom,
                        aSourcePoint.getZ() * uom);

    if (!sameDatum2D) {
      // The output point serves as scratch for the reference-datum coordinates. It is overwritten
      // below, so no extra temporary is needed.
      sourceDatum.datum2refGeocSFCT(tmpXYZPoint1, aDestinationPointSFCT);
      destinationDatum.ref2datumGeocSFCT(aDestinationPointSFCT, tmpXYZPoint1);
    }

    //conversion of cartesian to ellipsoidal lon,lat,height
    TLcdLonLatHeightPoint tempLLHPoint = new TLcdLonLatHeightPoint();
    ellipsoid.geoc2llhSFCT(tmpXYZPoint1, tempLLHPoint);
    // Height above the destination datum's height at this lon/lat, expressed in grid units.
    double z = tempLLHPoint.getZ() - destinationDatum.getHeight(tempLLHPoint.getX(), tempLLHPoint.getY());
    // The height is stored before projecting, so it stays in the output point whose x and y the
    // projection and move2D then fill.
    aDestinationPointSFCT.move3D(0, 0, z * inverseUnitOfMeasure);
    projection.lonlatheight2worldOnEllipsoidSFCT(tempLLHPoint, ellipsoid, aDestinationPointSFCT);
    double xx = aDestinationPointSFCT.getX();
    double yy = aDestinationPointSFCT.getY();
    double x = (xx * fCosRotation + yy * fSinRotation) * scale * inverseUnitOfMeasure + falseEasting;
    double y = (-xx * fSinRotation + yy * fCosRotation) * scale * inverseUnitOfMeasure + falseNorthing;
    aDestinationPointSFCT.move2D(x, y);
  }

  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    checkReferences();

    double x = aDestinationPoint.getX() - falseEasting;
    double y = aDestinationPoint.getY() - falseNorthing;
    // Inverse of the forward step: remove the false origin, rotate back with the transposed
    // rotation, multiply by the unit of measure and undo the scale. Example: x 750, falseEasting
    // 500, no rotation, scale 1 and unitOfMeasure 1000 give east 250000.
    double east = unitOfMeasure * (x * fCosRotation - y * fSinRotation) / scale;
    double north = unitOfMeasure * (x * fSinRotation + y * fCosRotation) / scale;

    ILcd2DEditablePoint tmpXYPoint = new TLcdXYPoint();
    tmpXYPoint.move2D(east, north);
    //take height information too, if present.
    TLcdLonLatHeightPoint tempLLHPoint = new TLcdLonLatHeightPoint();
    // The grid height is scaled back by unitOfMeasure and kept in the point that receives lon/lat.
    tempLLHPoint.move3D(0, 0, unitOfMeasure * aDestinationPoint.getZ());
    projection.world2lonlatOnEllipsoidSFCT(tmpXYPoint, ellipsoid, tempLLHPoint);
    // The point is made geocentric in the destination datum first; the shift below then moves it
    // into the source datum.
    destinationDatum.llh2geocSFCT(tempLLHPoint, aSourcePointSFCT);

    if (!sameDatum2D) {
      ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
      destinationDatum.datum2refGeocSFCT(aSourcePointSFCT, tmpXYZPoint2);
      sourceDatum.ref2datumGeocSFCT(tmpXYZPoint2, aSourcePointSFCT);
    }

    // Converts back into source units, undoing the scaling applied when source points are read.
    double oneOverUom = 1.0 / sourceReference.getUnitOfMeasure();
    aSourcePointSFCT.move3D(aSourcePointSFCT.getX() * oneOverUom,
                            aSourcePointSFCT.getY() * oneOverUom,
                            aSourcePointSFCT.getZ() * oneOverUom);
  }

  @Override
  public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
    // The casts select the 3D overload.
    boundsTransformer.transformBoundsDispatch((Transformation3D) this,
                        (ILcdGeoReference) sourceReference,
                        (ILcdGeoReference) destinationReference,
                        sameDatum2D,
                        div,
                        aSourceBounds,
                        aDestinationBoundsSFCT);
  }

  @Override
  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {
    boundsTransformer.transformDestinationBounds(this,
                        sourceReference,
                        destinationReference,
                        sameDatum2D,
                        div,
                        aDestinationBounds,
                        aSourceBoundsSFCT);
  }

  /**
   * Returns a deep copy of this transformation.
   *
   * @return a deep copy of this transformation
   */
  public GeocentricToGridTransformation deepCopy() {
    try {
      GeocentricToGridTransformation clone = (GeocentricToGridTransformation) super.clone();
      // super.clone would share the BoundsTransformer; a new one keeps the copy independent.
      clone.boundsTransformer = new BoundsTransformer();
      // Both references must be set, or a NullPointerException is thrown here. The setters also
      // rebuild every cached field from the cloned references.
      clone.setSourceReference((ILcdGeocentricReference) getSourceReference().clone());
      clone.setDestinationReference((ILcdGridReference) getDestinationReference().clone());
      return clone;
    }
    catch (CloneNotSupportedException e) {
      // CloneNotSupportedException is rethrown unchecked, so deepCopy declares no exception.
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public Object clone() {
    // clone and deepCopy both copy the references rather than sharing them.
    return deepCopy();
  }
}
