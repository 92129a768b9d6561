package com.luciad.internal.transformation;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdTopocentricCoordSysTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

// A Transformation3D between an ILcdTopocentricReference to another ILcdTopocentricReference.
public class TopocentricToTopocentricTransformation implements Transformation3D {

  private ILcdTopocentricReference sourceReference = null;
  private ILcdTopocentricReference destinationReference = null;

  private ILcdGeodeticDatum sourceDatum;
  private ILcdTopocentricCoordSysTransformation sourceTransformation;

  private ILcdGeodeticDatum destinationDatum;
  private ILcdTopocentricCoordSysTransformation destinationTransformation;
  /**
   * Only valid when both references are set. Each setter recomputes it only if the other reference
   * is already present.
   */
  private boolean sameDatum;
  private BoundsTransformer boundsTransformer = new BoundsTransformer();

  public TopocentricToTopocentricTransformation() {
    this(null, null);
  }

  public TopocentricToTopocentricTransformation(ILcdTopocentricReference aSourceReference,
                                                ILcdTopocentricReference aDestinationReference) {
    setSourceReference(aSourceReference);
    setDestinationReference(aDestinationReference);
  }

  /**
   * Returns the source reference.
   *
   * @return the source reference.
   */
  public ILcdTopocentricReference getSourceReference() {
    return sourceReference;
  }

  /**
   * Sets the source reference.
   *
   * @param aSourceReference the source reference.
   */
  public void setSourceReference(ILcdTopocentricReference aSourceReference) {
    sourceReference = aSourceReference;
    if (aSourceReference != null) {
      sourceDatum = sourceReference.getGeodeticDatum();
      sourceTransformation = TLinTransformationUtil.createTopocentricTransformation(sourceReference);
      if (destinationReference != null) {
        // The null check on destinationDatum is redundant once destinationReference is non-null,
        // because that setter always fills the datum first.
        sameDatum = destinationDatum != null && destinationDatum.equals2D(sourceDatum);
      }
    }
  }

  /**
   * Returns the destination reference.
   *
   * @return the destination reference.
   */
  public ILcdTopocentricReference getDestinationReference() {
    return destinationReference;
  }

  /**
   * Sets the destination reference.
   *
   * @param aDestinationReference the destination reference.
   */
  public void setDestinationReference(ILcdTopocentricReference aDestinationReference) {
    destinationReference = aDestinationReference;
    if (aDestinationReference != null) {
      destinationDatum = destinationReference.getGeodeticDatum();
      destinationTransformation = TLinTransformationUtil.createTopocentricTransformation(destinationReference);

      if (sourceReference != null) {
        sameDatum = sourceDatum != null && sourceDatum.equals2D(destinationDatum);
      }
    }
  }

  private void checkReferences() {
    if (sourceReference == null) {
      throw new NullPointerException("A valid source reference has not been set");
    } else if (destinationReference == null) {
      throw new NullPointerException("A valid destination reference has not been set");
    }
  }

  @Override
  public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint,
                                          ILcd3DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
    checkReferences();

    // The point passes through geocentric coordinates, so differing topocentric origins are taken
    // into account; the datum shift is applied there only when the datums differ.
    ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
    // transform to geocentric
    sourceTransformation.topoc2geocSFCT(aSourcePoint, tmpXYZPoint1);
    if (!sameDatum) {
      // aDestinationPointSFCT serves as the intermediate reference-datum buffer before it receives
      // the final result.
      // transform to the reference datum
      sourceDatum.datum2refGeocSFCT(tmpXYZPoint1, aDestinationPointSFCT);
      // transform to the destination datum
      destinationDatum.ref2datumGeocSFCT(aDestinationPointSFCT, tmpXYZPoint1);
    }
    destinationTransformation.geoc2topocSFCT(tmpXYZPoint1, aDestinationPointSFCT);
  }

  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint,
                                          ILcd3DEditablePoint aSourcePointSFCT)
      throws TLcdOutOfBoundsException {
    checkReferences();

    ILcd3DEditablePoint tmpXYZPoint1 = new TLcdXYZPoint();
    // transform to geocentric
    destinationTransformation.topoc2geocSFCT(aDestinationPoint, tmpXYZPoint1);
    if (!sameDatum) {
      // transform to the reference datum
      destinationDatum.datum2refGeocSFCT(tmpXYZPoint1, aSourcePointSFCT);
      // transform to the source datum
      sourceDatum.ref2datumGeocSFCT(aSourcePointSFCT, tmpXYZPoint1);
    }
    sourceTransformation.geoc2topocSFCT(tmpXYZPoint1, aSourcePointSFCT);
  }

  @Override
  public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT)
      throws TLcdNoBoundsException {
    // Bounds are transformed with a single subdivision. Only the supplied corners and edges are
    // sampled.
    boundsTransformer.transformBoundsDispatch(this, sourceReference, destinationReference, sameDatum, 1, aSourceBounds, aDestinationBoundsSFCT);
  }

  @Override
  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT)
      throws TLcdNoBoundsException {
    boundsTransformer.transformDestinationBounds(this, sourceReference, destinationReference, sameDatum, 1, aDestinationBounds, aSourceBoundsSFCT);
  }

  /**
   * Returns a copy of this <code>TopocentricToTopocentricTransformation</code> with new
   * instances of the source and destination references.
   *
   * @return A copy of this <code>TopocentricToTopocentricTransformation</code> with new
   * instances of the source and destination references.
   */
  public TopocentricToTopocentricTransformation copy() {
    try {
      // The shallow clone shares the derived fields until the setters below rebuild them from
      // cloned references. Both references must be set, otherwise getSourceReference().clone()
      // throws a NullPointerException.
      TopocentricToTopocentricTransformation clone = (TopocentricToTopocentricTransformation) super.clone();
      // The copy gets its own BoundsTransformer so it shares no state with the original.
      clone.boundsTransformer = new BoundsTransformer();
      clone.setSourceReference(((ILcdTopocentricReference) getSourceReference().clone()));
      clone.setDestinationReference(((ILcdTopocentricReference) getDestinationReference().clone()));
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this); //NON-NLS
    }
  }

  /**
   * Returns a copy of this <code>TopocentricToTopocentricTransformation</code> with new
   * instances of the source and destination references.
   *
   * @return A copy of this <code>TopocentricToTopocentricTransformation</code> with new
   * instances of the source and destination references.
   */
  @Override
  public Object clone() {
    // Delegates so that clone() deep-copies the references just as copy() does.
    return copy();
  }
}
