/*
 * Converts points and bounds between a geoid-based reference and a geodetic reference, in both
 * directions. Heights on the geoid side are relative to a vertical datum. The setters cache the
 * datums, the source ellipsoid and the source vertical datum, and recompute fSameDatum once both
 * references are known; the point methods read only these cached fields. When the two geodetic
 * datums match in 2D, the point methods keep lon/lat and only shift the height. Otherwise they
 * pass through geocentric XYZ of each datum and the shared reference datum. Bounds work goes to a
 * per-instance BoundsTransformer, which receives this object, the references and the flag.
 */
package com.luciad.internal.transformation;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.ILcdVerticalDatum;
import com.luciad.reference.ILcdGeodeticReference;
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
 * A transformation needed to convert a geoid reference into a geodetic reference.
 *
 * This class is only intended for internal use.
 */
public class GeoidToGeodeticTransformation implements Transformation3D {

  /**
   * Both start null, and checkReferences makes the point methods throw NullPointerException until
   * each has been set.
   */
  private ILcdGeoidReference fSourceReference = null;
  private ILcdGeodeticReference fDestinationReference = null;

  /**
   * These are cached by setSourceReference. Setting a null reference later clears fSourceReference
   * but leaves these fields at their old values.
   */
  private ILcdVerticalDatum fSourceVerticalDatum;
  private ILcdGeodeticDatum fSourceDatum;
  private ILcdEllipsoid fSourceEllipsoid;

  private ILcdGeodeticDatum fDestinationDatum;

  /**
   * True when the destination datum equals the source datum in 2D (equals2D). It is recomputed
   * only by a setter that runs while the other reference is non-null, so it stays false until both
   * are set.
   */
  private boolean fSameDatum;

  /**
   * Each instance, and each copy made by copy(), holds its own BoundsTransformer.
   */
  private BoundsTransformer fBoundsTransformer = new BoundsTransformer();


  public GeoidToGeodeticTransformation() {
    this(null, null);
  }

  /**
   * Source is set before destination, so fSameDatum is first computed in setDestinationReference,
   * the first moment both references are non-null.
   */
  public GeoidToGeodeticTransformation(ILcdGeoidReference aSourceReference,
                                       ILcdGeodeticReference aDestinationReference) {
    setSourceReference(aSourceReference);
    setDestinationReference(aDestinationReference);
  }

  public ILcdGeoidReference getSourceReference() {
    return fSourceReference;
  }

  public void setSourceReference(ILcdGeoidReference aSourceReference) {
    fSourceReference = aSourceReference;
    if (aSourceReference != null) {
      // The datum is dereferenced directly, so a source reference with a null geodetic datum
      // throws NullPointerException here.
      fSourceDatum = fSourceReference.getGeodeticDatum();
      fSourceVerticalDatum = fSourceReference.getVerticalDatum();
      fSourceEllipsoid = fSourceDatum.getEllipsoid();
      if (fDestinationReference != null) {
        fSameDatum = fDestinationDatum.equals2D(fSourceDatum);
      }
    }
  }

  public ILcdGeodeticReference getDestinationReference() {
    return fDestinationReference;
  }

  public void setDestinationReference(ILcdGeodeticReference aDestinationReference) {
    fDestinationReference = aDestinationReference;
    if (aDestinationReference != null) {
      fDestinationDatum = fDestinationReference.getGeodeticDatum();
      if (fSourceReference != null) {
        fSameDatum = fSourceDatum.equals2D(fDestinationDatum);
      }
    }
  }

  /**
   * Both point methods call this first, so a half-configured transformation fails with a message
   * instead of reading cached fields that may be null or stale.
   */
  private void checkReferences() {
    if (fSourceReference == null) {
      throw new NullPointerException("A valid source reference has not been set");
    }
    if (fDestinationReference == null) {
      throw new NullPointerException("A valid destination reference has not been set");
    }
  }

  @Override
  public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {

    checkReferences();

    // With the same 2D datum, lon/lat are copied unchanged and only the height moves. Example:
    // source z 100, geoid height 40 and destination getHeight 0 give 100 + 40 - 0 = 140.
    if (fSameDatum) {
      // Only apply geoid height and geodetic height differences.
      aDestinationPointSFCT.move3D(aSourcePoint);
      double x = aSourcePoint.getX();
      double y = aSourcePoint.getY();
      double geoid_height = fSourceVerticalDatum.geoidHeight(x, y);
      aDestinationPointSFCT.translate3D(
              0,
              0,
              (geoid_height - fDestinationDatum.getHeight(aSourcePoint.getX(), aSourcePoint.getY()))
      );

    } else {
      // Turns the geoid-relative z into the height fed to llh2geocSFCT, sampled at the input
      // lon/lat; z 100 with geoid height 40 gives 140.
      double height = aSourcePoint.getZ() + fSourceVerticalDatum.geoidHeight(
              aSourcePoint.getX(),
              aSourcePoint.getY()
      );

      // Convert the LonLatPoints to geocentric points.
      ILcd3DEditablePoint tmpLLHPoint = new TLcdLonLatHeightPoint(aSourcePoint.getX(),
                                                                  aSourcePoint.getY(),
                                                                  height);
      ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
      fSourceEllipsoid.llh2geocSFCT(tmpLLHPoint,
                                    tmpXYZPoint1);

      // Convert from source reference XYZ to the reference datum's XYZ
      ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
      // tmpXYZPoint1 and tmpXYZPoint2 alternate as input and output, so no SFCT call writes into
      // the point it is reading. The final geocentric value lands in tmpXYZPoint1 for the last
      // step.
      fSourceDatum.datum2refGeocSFCT(tmpXYZPoint1,
                                     tmpXYZPoint2);

      // Convert from the reference datum's XYZ to destination reference XYZ
      fDestinationDatum.ref2datumGeocSFCT(tmpXYZPoint2,
                                          tmpXYZPoint1);

      // Convert from destination reference XYZ to lon lat.
      fDestinationDatum.geoc2llhSFCT(
              tmpXYZPoint1,
              aDestinationPointSFCT);
    }

  }

  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {

    checkReferences();

    if (fSameDatum) {
      // Only apply geoid height and geodetic height differences.
      aSourcePointSFCT.move3D(aDestinationPoint);
      double x = aDestinationPoint.getX();
      double y = aDestinationPoint.getY();
      // This is read after move3D, so the values are the destination lon/lat. The height becomes
      // destination z + getHeight - geoid height, which undoes the forward shift: 140 + 0 - 40 =
      // 100.
      double geoid_height = fSourceVerticalDatum.geoidHeight(aSourcePointSFCT.getX(), aSourcePointSFCT.getY());
      aSourcePointSFCT.translate3D(
              0,
              0,
              (fDestinationDatum.getHeight(x, y) - geoid_height)
      );

    } else {
      // Convert the LonLatPoints to geocentric points.
      ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
      ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
      // Here the destination z goes straight into the geocentric conversion. The geoid height can
      // only be applied once the lon/lat on the source datum are known.
      fDestinationDatum.llh2geocSFCT(aDestinationPoint,
                                     tmpXYZPoint1);

      // Convert from destination reference XYZ to the reference datum's XYZ
      fDestinationDatum.datum2refGeocSFCT(tmpXYZPoint1,
                                          tmpXYZPoint2);

      // Convert from the reference datum's XYZ to source reference XYZ
      fSourceDatum.ref2datumGeocSFCT(tmpXYZPoint2,
                                     tmpXYZPoint1);

      // Convert from source reference XYZ to lon lat.
      fSourceEllipsoid.geoc2llhSFCT(
              tmpXYZPoint1,
              aSourcePointSFCT);

      // Apply the geoid height.
      double geoid_height = fSourceVerticalDatum.geoidHeight(
              aSourcePointSFCT.getX(),
              aSourcePointSFCT.getY()
      );
      // The geoid height is sampled at the source-datum lon/lat produced by geoc2llhSFCT, not at
      // the input lon/lat, because the datum shift moves the position.
      aSourcePointSFCT.translate3D(
              0, 0,  -geoid_height
      );
    }

  }

  @Override
  public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
    // The literal 1 fills the argument that GeoidToGridTransformation fills with its fDiv;
    // fSameDatum is passed as last computed by the setters.
    fBoundsTransformer.transformBoundsDispatch(
        this,
        fSourceReference,
        fDestinationReference,
        fSameDatum,
        1,
        aSourceBounds,
        aDestinationBoundsSFCT
    );
  }

  @Override
  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {
    fBoundsTransformer.transformDestinationBounds(this,
                                                  fSourceReference,
                                                  fDestinationReference,
                                                  fSameDatum,
                                                  1,
                                                  aDestinationBounds,
                                                  aSourceBoundsSFCT);
  }

  /**
   * super.clone() copies fields shallowly, so the clone gets a fresh BoundsTransformer and cloned
   * references, and the setters rebuild the cached datums and fSameDatum from those clones. Both
   * references must be set, since calling clone() on a null reference throws NullPointerException.
   */
  public GeoidToGeodeticTransformation copy() {
    try {
      GeoidToGeodeticTransformation clone = (GeoidToGeodeticTransformation) super.clone();
      clone.fBoundsTransformer = new BoundsTransformer();
      clone.setSourceReference((ILcdGeoidReference) getSourceReference().clone());
      clone.setDestinationReference((ILcdGeodeticReference) getDestinationReference().clone());

      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public Object clone() {
    // Delegates to copy, so clone() returns an independent transformation rather than a shallow
    // field copy.
    return copy();
  }
}
