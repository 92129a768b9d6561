package com.luciad.internal.transformation;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * <p>
 * A class for converting geodetic coordinates
 * (longitude, latitude, height) to geocentric (X, Y, Z) coordinates and vice
 * versa, using a given geodetic source reference and geocentric destination
 * reference, or subclasses thereof.
 * </p>
 */
public class GeodeticToGeocentricTransformation implements Transformation3D {

  /**
   * Both references start null, so point calls throw from checkReferences until both are set.
   */
  private ILcdGeodeticReference sourceReference = null;
  private ILcdGeocentricReference destinationReference = null;

  // Some data about source reference
  private ILcdGeodeticDatum sourceDatum;

  // Some data about destination reference
  private ILcdGeodeticDatum destinationDatum;

  // parameters
  private boolean sameDatum2D;
  /**
   * Default of 4 subdivisions along each side, passed to BoundsTransformer for both bounds
   * directions.
   */
  private int div = 4;

  /**
   * Owned per instance; deepCopy gives the copy its own.
   */
  private BoundsTransformer boundsTransformer = new BoundsTransformer();

  public GeodeticToGeocentricTransformation() {
    this(null, null);
  }

  /**
   * Creates a new transformation which transforms points and bounds from the
   * geodetic coordinate system defined by the given source reference to the
   * geocentric coordinate system defined by the given destination reference.
   *
   * @param aSourceReference      the source geodetic reference
   * @param aDestinationReference the target geocentric reference
   */
  public GeodeticToGeocentricTransformation(ILcdGeodeticReference aSourceReference,
                                            ILcdGeocentricReference aDestinationReference) {
    // The source is set first, when there is no destination yet, so sameDatum2D is computed when
    // the destination is set.
    setSourceReference(aSourceReference);
    setDestinationReference(aDestinationReference);
  }

  /**
   * Returns the source reference of this transformation.
   *
   * @return the source geodetic reference
   */
  public ILcdGeodeticReference getSourceReference() {
    return sourceReference;
  }

  /**
   * Sets the source reference of this transformation.
   *
   * @param aSourceReference the new source geodetic reference
   */
  public void setSourceReference(ILcdGeodeticReference aSourceReference) {
    sourceReference = aSourceReference;
    if (aSourceReference != null) {
      sourceDatum = sourceReference.getGeodeticDatum();
      // sameDatum2D is recomputed only once both references are set. A null argument leaves the
      // earlier cached values in place.
      if (destinationReference != null) {
        sameDatum2D = destinationDatum != null && destinationDatum.equals2D(sourceDatum);
      }
    }
  }

  /**
   * Returns the destination reference of this transformation.
   *
   * @return the destination geocentric reference
   */
  public ILcdGeocentricReference getDestinationReference() {
    return destinationReference;
  }

  /**
   * Sets the destination reference of this transformation.
   *
   * @param aDestinationReference the new destination geocentric reference
   */
  public void setDestinationReference(ILcdGeocentricReference aDestinationReference) {
    destinationReference = aDestinationReference;
    if (aDestinationReference != null) {
      // some data about destination reference
      destinationDatum = destinationReference.getGeodeticDatum();
      if (sourceReference != null) {
        sameDatum2D = (sourceDatum != null && sourceDatum.equals2D(destinationDatum));
      }
    }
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

  private void checkReferences() {
    if (sourceReference == null) {
      throw new NullPointerException("A valid source reference has not been set");
    }
    if (destinationReference == null) {
      throw new NullPointerException("A valid destination reference has not been set");
    }
  }

  // Implementations for Transformation3D.

  @Override
  public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
    checkReferences();

    // Geodetic source point to geocentric coordinates in the source datum.
    sourceDatum.llh2geocSFCT(aSourcePoint, aDestinationPointSFCT);

    // Datums equal in 2D need no geocentric shift. Otherwise the point passes through the
    // reference datum into the destination datum.
    if (!sameDatum2D) {
      ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
      // The output point holds the source-datum result, so the reference-datum point goes into a
      // separate temporary before being written back.
      sourceDatum.datum2refGeocSFCT(aDestinationPointSFCT, tmpXYZPoint2);
      destinationDatum.ref2datumGeocSFCT(tmpXYZPoint2, aDestinationPointSFCT);
    }

    // Geocentric coordinates are expressed in destination units. Example: with unitOfMeasure 1000,
    // X 6378137 becomes 6378.137.
    double oneOverUom = 1.0 / destinationReference.getUnitOfMeasure();
    aDestinationPointSFCT.move3D(aDestinationPointSFCT.getX() * oneOverUom,
                                 aDestinationPointSFCT.getY() * oneOverUom,
                                 aDestinationPointSFCT.getZ() * oneOverUom);
  }

  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    checkReferences();

    //transformed point to reference point
    double uom = destinationReference.getUnitOfMeasure();
    ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
    // Multiplying by the unit of measure undoes the division applied in the forward direction.
    tmpXYZPoint1.move3D(aDestinationPoint.getX() * uom,
                        aDestinationPoint.getY() * uom,
                        aDestinationPoint.getZ() * uom);

    //if the references don't have the same datum, we need to do extra work
    if (!sameDatum2D) {
      //transform cartesian point with respect to local destination datum to cartesian point relative to intermediary global referencing datum.
      ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
      // This is the reverse of the forward path: destination datum to reference datum, then
      // reference datum into the source datum.
      destinationDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
      //transform the cartesian point, relative to global referencing datum to cartesian point relative to source reference's datum.
      sourceDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
    }
    // Lon, lat and height come out relative to the source datum.
    sourceDatum.geoc2llhSFCT(tmpXYZPoint1, aSourcePointSFCT);
  }

  @Override
  public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
    boundsTransformer.transformBoundsDispatch(this,
                        sourceReference,
                        destinationReference,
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
  public GeodeticToGeocentricTransformation deepCopy() {
    try {
      GeodeticToGeocentricTransformation clone = (GeodeticToGeocentricTransformation) super.clone();
      // A fresh BoundsTransformer, so the copy shares none with the original.
      clone.boundsTransformer = new BoundsTransformer();
      // Both references must be set, or a NullPointerException is thrown here. The setters
      // recompute the cached datums and sameDatum2D for the clones.
      clone.setSourceReference((ILcdGeodeticReference) getSourceReference().clone());
      clone.setDestinationReference((ILcdGeocentricReference) getDestinationReference().clone());
      return clone;
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public Object clone() {
    return deepCopy();
  }
}
