package com.luciad.internal.transformation;

import com.luciad.geodesy.ILcdGeodeticDatum;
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
 * (longitude, latitude, height) <-> (longitude, latitude, height) using a given
 * geodetic source reference and a geodetic destination reference, or subclasses
 * thereof.
 * </p>
 */
public class GeodeticToGeodeticTransformation implements Transformation3D {

  private ILcdGeodeticReference sourceReference = null;
  private ILcdGeodeticReference destinationReference = null;

  // Some data about source reference.
  private ILcdGeodeticDatum sourceDatum;

  // Some data about destination reference.
  private ILcdGeodeticDatum destinationDatum;

  // parameters
  private boolean identicalDatum; // = equals()
  /**
   * identicalDatum allows a plain copy, and sameDatum2D allows a height-only correction. When
   * neither is set, a full geocentric shift is needed.
   */
  private boolean sameDatum2D; // = equals2D()

  private BoundsTransformer boundsTransformer = new BoundsTransformer();

  public GeodeticToGeodeticTransformation() {
    this(null, null);
  }

  /**
   * Creates a new transformation which transforms points and bounds between the
   * geodetic coordinate systems defined by the given source and destination
   * reference.
   *
   * @param aSourceReference      the source geodetic reference
   * @param aDestinationReference the target geodetic reference
   */
  public GeodeticToGeodeticTransformation(ILcdGeodeticReference aSourceReference,
                                          ILcdGeodeticReference aDestinationReference) {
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
    this.sourceReference = aSourceReference;
    if (aSourceReference != null) {
      sourceDatum = sourceReference.getGeodeticDatum();
      if (destinationReference != null) {
        // Both datums are dereferenced, so getGeodeticDatum must not return null for either
        // reference.
        identicalDatum = destinationDatum.equals(sourceDatum);
        sameDatum2D = destinationDatum.equals2D(sourceDatum);
      }
    }
  }

  /**
   * Returns the destination reference of this transformation.
   *
   * @return the destination geodetic reference
   */
  public ILcdGeodeticReference getDestinationReference() {
    return destinationReference;
  }

  /**
   * Sets the destination reference of this transformation.
   *
   * @param aDestinationReference the new destination geodetic reference
   */
  public void setDestinationReference(ILcdGeodeticReference aDestinationReference) {
    this.destinationReference = aDestinationReference;
    if (aDestinationReference != null) {
      destinationDatum = destinationReference.getGeodeticDatum();
      if (sourceReference != null) {
        identicalDatum = sourceDatum.equals(destinationDatum);
        sameDatum2D = sourceDatum.equals2D(destinationDatum);
      }
    }
  }

  private void checkReferences() {
    if (sourceReference == null) {
      throw new NullPointerException("A valid source reference has not been set");
    }
    if (destinationReference == null) {
      throw new NullPointerException("A valid destination reference has not been set");
    }
  }

  // implementations for Transformation3D.

  @Override
  public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
    checkReferences();
    // Both directions share transformPoint; only the order of the datums is swapped.
    transformPoint(aSourcePoint, aDestinationPointSFCT, sourceDatum, destinationDatum);
  }

  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    checkReferences();
    transformPoint(aDestinationPoint, aSourcePointSFCT, destinationDatum, sourceDatum);
  }

  /**
   * Converts between two geodetic datums, picking the cheapest path the cached flags allow. The
   * flags are symmetric, so they hold in either direction.
   */
  private void transformPoint(ILcdPoint aPoint, ILcd3DEditablePoint aPointSFCT, ILcdGeodeticDatum aFromDatum, ILcdGeodeticDatum aToDatum) throws TLcdOutOfBoundsException {
    if (identicalDatum) {
      //aSourcePoint to aDestinationPoint
      aPointSFCT.move3D(aPoint);
    }
    else if (sameDatum2D) {
      aPointSFCT.move3D(aPoint);
      double x = aPoint.getX();
      double y = aPoint.getY();
      // Lon and lat are kept, and the height shifts by the difference of the two datum heights at
      // that lon/lat. Example: a from-datum height of 12 and a to-datum height of 5 raise the
      // height by 7.
      aPointSFCT.translate3D(0, 0, aFromDatum.getHeight(x, y) - aToDatum.getHeight(x, y));
    }
    else {
      //aSourcePoint to aDestinationPoint
      //For conversion from source datum to destination datum,
      //   we have to do something like:
      //aSourcePoint (aFromDatum) ---> 3D point in aToDatum local datum =>  aDestinationPoint (aToDatum)
      ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
      // Full path: geodetic to geocentric in the from datum, then to the reference datum, then
      // into the to datum, then back to geodetic.
      aFromDatum.llh2geocSFCT(aPoint, tmpXYZPoint1);
      //transform cartesian point with respect to local source datum to cartesian point relative to intermediary global referencing datum.
      ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
      aFromDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
      aToDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
      aToDatum.geoc2llhSFCT(tmpXYZPoint1, aPointSFCT);
    }
  }

  @Override
  public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
    // With identical datums the bounds are copied field by field, and undefined bounds are
    // rejected instead of copied.
    if (identicalDatum) {
      if (!aSourceBounds.isDefined()) {
        throw new TLcdNoBoundsException("Source bounds are undefined");
      }
      aDestinationBoundsSFCT.move3D(aSourceBounds.getLocation());
      aDestinationBoundsSFCT.setWidth(aSourceBounds.getWidth());
      aDestinationBoundsSFCT.setHeight(aSourceBounds.getHeight());
      aDestinationBoundsSFCT.setDepth(aSourceBounds.getDepth());
    }
    else {
      // The division count is fixed at 1 here; this class offers no setDiv.
      boundsTransformer.transformBoundsDispatch(this,
                          sourceReference,
                          destinationReference,
                          sameDatum2D,
                          1,
                          aSourceBounds,
                          aDestinationBoundsSFCT);
    }
  }

  @Override
  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {
    // Mirrors the source-to-destination case: a plain copy when the datums are identical.
    if (identicalDatum) {
      if (!aDestinationBounds.isDefined()) {
        throw new TLcdNoBoundsException("Source bounds are undefined");
      }
      aSourceBoundsSFCT.move3D(aDestinationBounds.getLocation());
      aSourceBoundsSFCT.setWidth(aDestinationBounds.getWidth());
      aSourceBoundsSFCT.setHeight(aDestinationBounds.getHeight());
      aSourceBoundsSFCT.setDepth(aDestinationBounds.getDepth());
    }
    else {
      boundsTransformer.transformDestinationBounds(this,
                          sourceReference,
                          destinationReference,
                          sameDatum2D,
                          1,
                          aDestinationBounds,
                          aSourceBoundsSFCT);
    }
  }

  /**
   * Returns a deep copy of this transformation.
   *
   * @return a deep copy of this transformation
   */
  public GeodeticToGeodeticTransformation deepCopy() {
    try {
      GeodeticToGeodeticTransformation clone = (GeodeticToGeodeticTransformation) super.clone();
      // A fresh BoundsTransformer keeps the copy independent of the original.
      clone.boundsTransformer = new BoundsTransformer();
      // Both references must be set, or a NullPointerException is thrown here. The setters
      // recompute identicalDatum and sameDatum2D for the clones.
      clone.setSourceReference((ILcdGeodeticReference) getSourceReference().clone());
      clone.setDestinationReference((ILcdGeodeticReference) getDestinationReference().clone());
      return clone;
    }
    catch (CloneNotSupportedException e) {
      // CloneNotSupportedException is rethrown unchecked, so deepCopy declares no exception.
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public Object clone() {
    return deepCopy();
  }

  /**
   * Points are copied as they are between references on identical datums.
   */
  @Override
  public boolean isIdentity() {
    return identicalDatum;
  }
}
