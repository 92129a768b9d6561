package com.luciad.internal.transformation;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdTopocentricCoordSysTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Geodetic to topocentric transformation used internally.
 */
public class GeodeticToTopocentricTransformation implements Transformation3D {
  /**
   * Only a 2D datum flag is kept here, because heights go through the geocentric conversion on
   * every path.
   */
  private ILcdGeodeticReference fSourceReference = null;
  private ILcdTopocentricReference fDestinationReference = null;
  private ILcdGeodeticDatum fSourceDatum;
  private ILcdGeodeticDatum fDestinationDatum;
  private ILcdTopocentricCoordSysTransformation fTopocentricTransformation;

  private boolean fSameDatum2D;

  private int fDiv = 4;
  private BoundsTransformer fBoundsTransformer = new BoundsTransformer();

  /**
   * Creates a new transformation from a 3D geodetic reference to a 3D topocentric reference.
   */
  public GeodeticToTopocentricTransformation() {
    this(null, null);
  }

  /**
   * Creates a new transformation from a 3D geodetic reference to a 3D topocentric reference.
   */
  public GeodeticToTopocentricTransformation(ILcdGeodeticReference aSourceReference, ILcdTopocentricReference aDestinationReference) {
    setSourceReference(aSourceReference);
    setDestinationReference(aDestinationReference);
  }

  /**
   * Returns the source reference (a 3D geodetic reference).
   *
   * @return the source reference (a 3D geodetic reference)
   */

  public ILcdGeodeticReference getSourceReference() {
    return fSourceReference;
  }

  /**
   * Sets the source reference of the transformation to aSourceReference.
   *
   * @param aSourceReference The source reference (a 3D geodetic reference).
   */
  public void setSourceReference(ILcdGeodeticReference aSourceReference) {
    fSourceReference = aSourceReference;
    if (aSourceReference != null) {
      fSourceDatum = fSourceReference.getGeodeticDatum();
      if (fDestinationReference != null) {
        // A missing destination datum counts as a different datum, which forces the datum shift.
        fSameDatum2D = fDestinationDatum != null && fDestinationDatum.equals2D(fSourceDatum);
      }
    }
  }

  /**
   * Returns the destination reference (a 3D topocentric reference).
   *
   * @return the destination reference (a 3D topocentric reference)
   */

  public ILcdTopocentricReference getDestinationReference() {
    return fDestinationReference;
  }

  /**
   * Sets the destination reference of the transformation to aDestinationReference.
   *
   * @param aDestinationReference The destination reference (a 3D topocentric reference).
   */
  public void setDestinationReference(ILcdTopocentricReference aDestinationReference) {
    fDestinationReference = aDestinationReference;
    if (aDestinationReference != null) {
      fDestinationDatum = fDestinationReference.getGeodeticDatum();
      // This is rebuilt whenever a destination is set, so it always matches the current
      // topocentric reference.
      fTopocentricTransformation = TLinTransformationUtil.createTopocentricTransformation(fDestinationReference);
      if (fSourceReference != null) {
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
    if (fSourceReference == null) {
      throw new NullPointerException("A valid source reference has not been set");
    } else if (fDestinationReference == null) {
      throw new NullPointerException("A valid destination reference has not been set");
    }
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
    ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
    // The source point is fully read here, so it may be the same object as the destination point.
    fSourceDatum.llh2geocSFCT(aSourcePoint, tmpXYZPoint1);
    // When the horizontal datums match, the shift through the reference frame is skipped and the
    // source geocentric coordinates feed the topocentric conversion directly.
    if (!fSameDatum2D) {
      // The destination point serves as scratch for reference-frame coordinates; geoc2topocSFCT
      // overwrites it at the end.
      fSourceDatum.datum2refGeocSFCT(tmpXYZPoint1, aDestinationPointSFCT);
      fDestinationDatum.ref2datumGeocSFCT(aDestinationPointSFCT, tmpXYZPoint1);
    }
    fTopocentricTransformation.geoc2topocSFCT(tmpXYZPoint1, aDestinationPointSFCT);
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
    ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
    // This runs the forward path in reverse: topocentric to geocentric, then the optional datum
    // shift, then lon/lat/height.
    fTopocentricTransformation.topoc2geocSFCT(aDestinationPoint, tmpXYZPoint1);
    if (!fSameDatum2D) {
      ILcd3DEditablePoint tmpXYZPoint2 = new TLcdXYZPoint();
      fDestinationDatum.datum2refGeocSFCT(tmpXYZPoint1, tmpXYZPoint2);
      fSourceDatum.ref2datumGeocSFCT(tmpXYZPoint2, tmpXYZPoint1);
    }
    // The source datum's conversion is used, so the result lands on the source datum whether or
    // not the shift ran.
    fSourceDatum.geoc2llhSFCT(tmpXYZPoint1, aSourcePointSFCT);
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
    // fDiv and fSameDatum2D are read on each call, so setDiv affects the next bounds request.
    fBoundsTransformer.transformBoundsDispatch(this, fSourceReference, fDestinationReference, fSameDatum2D, fDiv, aSourceBounds, aDestinationBoundsSFCT);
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
    fBoundsTransformer.transformDestinationBounds(this, fSourceReference, fDestinationReference, fSameDatum2D, fDiv, aDestinationBounds, aSourceBoundsSFCT);
  }

  /**
   * Returns a copy of this transformation.
   *
   * @return a copy of this transformation.
   */
  public GeodeticToTopocentricTransformation cloneTransformation() {
    try {
      // super.clone copies fields shallowly. The fresh BoundsTransformer and cloned references
      // avoid sharing, and the setters rebuild the datums, flag and topocentric transformation.
      GeodeticToTopocentricTransformation clone = (GeodeticToTopocentricTransformation) super.clone();
      clone.fBoundsTransformer = new BoundsTransformer();
      // This throws NullPointerException if either reference is still null.
      clone.setSourceReference((ILcdGeodeticReference) getSourceReference().clone());
      clone.setDestinationReference((ILcdTopocentricReference) getDestinationReference().clone());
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
