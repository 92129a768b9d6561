/*
 * Converts points and bounds between two geoid-based references, in both directions; each
 * reference has its own geodetic datum and vertical datum. The setters cache the datums,
 * ellipsoids and vertical datums of both sides. Once both references are known, they derive
 * fSameDatum (geodetic datums equal in 2D) and fIdentical (same datum and equal vertical datums).
 * The point methods pick one of three paths from those flags: a plain copy, a height-only shift by
 * the difference of the two geoid heights, or a full trip through geocentric XYZ via the shared
 * reference datum. On the full trip the geoid heights are removed and then reapplied. Bounds are
 * handed to a per-instance BoundsTransformer.
 */
package com.luciad.internal.transformation;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.ILcdVerticalDatum;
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
 * A transformation needed to convert one geoid reference into another geoid reference.
 *
 * This class is only intended for internal use.
 */
public class GeoidToGeoidTransformation implements Transformation3D {

  /**
   * Both start null, and checkReferences makes the point methods throw NullPointerException until
   * both are set.
   */
  private ILcdGeoidReference fSourceReference = null;
  private ILcdGeoidReference fDestinationReference = null;

  /**
   * These are cached by the setters and read by the point methods. A later null reference leaves
   * them unchanged.
   */
  private ILcdVerticalDatum fSourceVerticalDatum;
  private ILcdGeodeticDatum fSourceDatum;
  private ILcdEllipsoid fSourceEllipsoid;
  private ILcdVerticalDatum fDestinationVerticalDatum;
  private ILcdGeodeticDatum fDestinationDatum;
  private ILcdEllipsoid fDestinationEllipsoid;

  /**
   * fIdentical implies fSameDatum. Both are recomputed only when a setter runs with the other
   * reference non-null, so they stay false until both references are set; after that, each change
   * to either side refreshes them.
   */
  private boolean fIdentical;
  private boolean fSameDatum;

  private BoundsTransformer fBoundsTransformer = new BoundsTransformer();


  public GeoidToGeoidTransformation() {
    this(null, null);
  }

  /**
   * Setting source and then destination means both flags are first computed in
   * setDestinationReference.
   */
  public GeoidToGeoidTransformation(ILcdGeoidReference aSourceReference,
                                    ILcdGeoidReference aDestinationReference) {
    setSourceReference(aSourceReference);
    setDestinationReference(aDestinationReference);
  }

  public ILcdGeoidReference getSourceReference() {
    return fSourceReference;
  }

  public void setSourceReference(ILcdGeoidReference aSourceReference) {
    fSourceReference = aSourceReference;
    if (aSourceReference != null) {
      fSourceDatum = fSourceReference.getGeodeticDatum();
      fSourceVerticalDatum = fSourceReference.getVerticalDatum();
      fSourceEllipsoid = fSourceDatum.getEllipsoid();
      if (fDestinationReference != null) {
        fSameDatum = fDestinationDatum.equals2D(fSourceDatum);
        // Vertical datums are compared with equals, while geodetic datums only need equals2D. When
        // the datums differ, && short-circuits, so the vertical datums are not compared.
        fIdentical = fSameDatum && fDestinationVerticalDatum.equals(fSourceVerticalDatum);
      }
    }
  }

  public ILcdGeoidReference getDestinationReference() {
    return fDestinationReference;
  }

  public void setDestinationReference(ILcdGeoidReference aDestinationReference) {
    fDestinationReference = aDestinationReference;
    if (aDestinationReference != null) {
      fDestinationDatum = fDestinationReference.getGeodeticDatum();
      fDestinationVerticalDatum = fDestinationReference.getVerticalDatum();
      fDestinationEllipsoid = fDestinationDatum.getEllipsoid();
      if (fSourceReference != null) {
        fSameDatum = fSourceDatum.equals2D(fDestinationDatum);
        fIdentical = fSameDatum && fSourceVerticalDatum.equals(fDestinationVerticalDatum);
      }
    }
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
  public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {

    checkReferences();

    // For identical references the point is copied as-is, z included, with no geoid lookups.
    if (fIdentical) {
      aDestinationPointSFCT.move3D(aSourcePoint);
    } else if (fSameDatum) {
      // Only apply geoid height differences.
      aDestinationPointSFCT.move3D(aSourcePoint);
      double x = aSourcePoint.getX();
      double y = aSourcePoint.getY();
      // With the same datum, lon/lat stay and z shifts by source minus destination geoid height at
      // that lon/lat. Example: z 100, source geoid 30 and destination geoid 45 give 100 + 30 - 45
      // = 85.
      double source_geoid_height = fSourceVerticalDatum.geoidHeight(x, y);
      double destination_geoid_height = fDestinationVerticalDatum.geoidHeight(x, y);
      aDestinationPointSFCT.translate3D(
              0,
              0,
              (source_geoid_height - destination_geoid_height)
      );

    } else {
      // The source geoid height is sampled at the input lon/lat and added to z before the
      // geocentric conversion. The destination geoid height is sampled later, at the output
      // lon/lat, because the datum shift moves the position.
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
      // The two XYZ temporaries alternate between input and output, so no SFCT call writes into
      // the point it reads.
      fSourceDatum.datum2refGeocSFCT(tmpXYZPoint1,
                                     tmpXYZPoint2);

      // Convert from the reference datum's XYZ to destination reference XYZ
      fDestinationDatum.ref2datumGeocSFCT(tmpXYZPoint2,
                                          tmpXYZPoint1);

      // Convert from destination reference XYZ to lon lat.
      fDestinationEllipsoid.geoc2llhSFCT(
              tmpXYZPoint1,
              aDestinationPointSFCT);

      // Apply the destination geoid height.
      double geoid_height = fDestinationVerticalDatum.geoidHeight(
              aDestinationPointSFCT.getX(),
              aDestinationPointSFCT.getY()
      );
      // Subtracting the destination geoid height makes the result relative to the destination
      // vertical datum again. Example: ellipsoid height 140 with destination geoid height 45 gives
      // 95.
      aDestinationPointSFCT.translate3D(
              0, 0,  -geoid_height
      );
    }
  }

  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {

    checkReferences();

    if (fIdentical) {
      // The reverse paths mirror the forward ones with the two sides swapped, and use the same
      // flags.
      aSourcePointSFCT.move3D(aDestinationPoint);
    } else if (fSameDatum) {
      // Only apply geoid height differences.
      aSourcePointSFCT.move3D(aDestinationPoint);
      double x = aDestinationPoint.getX();
      double y = aDestinationPoint.getY();
      double destination_geoid_height = fDestinationVerticalDatum.geoidHeight(x, y);
      double source_geoid_height = fSourceVerticalDatum.geoidHeight(
              x,
              y
      );
      // This is the reverse of the forward shift: z 85 with destination geoid 45 and source geoid
      // 30 gives 85 + 45 - 30 = 100.
      aSourcePointSFCT.translate3D(
              0,
              0,
              (destination_geoid_height - source_geoid_height)
      );

    } else {
      // These are the forward general-path steps with the roles swapped. The destination geoid
      // height is added at the input lon/lat, and the source geoid height is subtracted at the
      // output lon/lat.
      double height = aDestinationPoint.getZ() + fDestinationVerticalDatum.geoidHeight(
              aDestinationPoint.getX(),
              aDestinationPoint.getY()
      );

      // Convert the LonLatPoints to geocentric points.
      ILcd3DEditablePoint tmpLLHPoint = new TLcdLonLatHeightPoint(aDestinationPoint.getX(),
                                                                  aDestinationPoint.getY(),
                                                                  height);
      ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
      fDestinationEllipsoid.llh2geocSFCT(tmpLLHPoint,
                                         tmpXYZPoint1);

      // Convert from destination reference XYZ to the reference datum's XYZ
      ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
      fDestinationDatum.datum2refGeocSFCT(tmpXYZPoint1,
                                          tmpXYZPoint2);

      // Convert from the reference datum's XYZ to source reference XYZ
      fSourceDatum.ref2datumGeocSFCT(tmpXYZPoint2,
                                     tmpXYZPoint1);

      // Convert from source reference XYZ to lon lat.
      fSourceEllipsoid.geoc2llhSFCT(
              tmpXYZPoint1,
              aSourcePointSFCT);

      // Apply the source geoid height.
      double geoid_height = fSourceVerticalDatum.geoidHeight(
              aSourcePointSFCT.getX(),
              aSourcePointSFCT.getY()
      );
      // The source geoid height was sampled at the shifted lon/lat just written into
      // aSourcePointSFCT, so the result is relative to the source vertical datum.
      aSourcePointSFCT.translate3D(
              0, 0,  -geoid_height
      );
    }
  }

  @Override
  public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
    // Only fSameDatum is passed, not fIdentical. The literal 1 fills the argument that
    // GeoidToGridTransformation fills with its fDiv.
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
   * super.clone() copies fields shallowly, so the clone gets its own BoundsTransformer and cloned
   * references; the setters then rebuild the cached datums, ellipsoids and both flags. A null
   * reference makes the clone() call on it throw NullPointerException.
   */
  public GeoidToGeoidTransformation copy() {
    try {
      GeoidToGeoidTransformation clone = (GeoidToGeoidTransformation) super.clone();
      clone.fBoundsTransformer = new BoundsTransformer();
      clone.setSourceReference((ILcdGeoidReference) getSourceReference().clone());
      clone.setDestinationReference((ILcdGeoidReference) getDestinationReference().clone());

      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public Object clone() {
    // Delegates to copy, so clone() and copy() return the same kind of independent object.
    return copy();
  }
}
