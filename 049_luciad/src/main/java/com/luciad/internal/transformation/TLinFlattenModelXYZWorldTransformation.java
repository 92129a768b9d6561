/*
 * Wraps a model-to-world transformation so every model point or bounds is given the fixed model z
 * on the way in, and every world result is pressed onto height zero. The flattening depends on the
 * world reference. A geocentric world is converted to lon/lat/height, given zero height and
 * converted back, which places results on the ellipsoid surface. Any other world just has its z
 * set to zero. setXYZWorldReference fills the datum and converter fields that every transform
 * method reads, and the model-model methods forward to the model-world ones.
 */
package com.luciad.internal.transformation;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdGeodetic2Geocentric;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * Wraps an {@link ILcdModelXYZWorldTransformation} in order to create an {@link ILcdModelModelTransformation}
 * that forces a fixed model z value and flattens world coordinates to zero height.
 * For a geocentric world reference, the height is dropped in geodetic coordinates.
 */
public class TLinFlattenModelXYZWorldTransformation implements ILcdModelModelTransformation, ILcdModelXYZWorldTransformation {

  private final ILcdModelXYZWorldTransformation wrappedTransformation;
  private final double modelZ;
  private final double zeroDepth = 0;
  /**
   * Non-null only while the world reference is geocentric, so the transform methods use it as the
   * flag that picks the ellipsoid-surface path.
   */
  private ILcdGeodeticDatum geodeticDatum;
  /**
   * Converts between geodetic coordinates on the world datum and the world reference, used for
   * bounds, and set or cleared together with geodeticDatum.
   */
  private TLcdGeodetic2Geocentric geodeticToGeocentric;
  /**
   * Scratch objects are reused by all four transform methods, so each value is valid only during
   * one call and calls on one instance must not overlap.
   */
  private final TLcdXYZPoint scratchPoint = new TLcdXYZPoint();
  private final TLcdXYZBounds scratchBounds = new TLcdXYZBounds();

  /**
   * Creates a new instance
   * @param aModelXYZWorldTransformation the model xyz world to wrap.
   * @param aModelZ the value of modelZ
   */
  public TLinFlattenModelXYZWorldTransformation(ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, double aModelZ) {
    wrappedTransformation = aModelXYZWorldTransformation;
    modelZ = aModelZ;
    // Re-applying the wrapped references runs setXYZWorldReference, which is what fills
    // geodeticDatum and geodeticToGeocentric for the initial world reference.
    setModelReference(getModelReference());
    setXYZWorldReference(getXYZWorldReference());
  }

  //ILcdModelXYZWorldTransformation
  @Override
  public ILcdModelReference getModelReference() {
    return wrappedTransformation.getModelReference();
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    wrappedTransformation.setModelReference(aModelReference);
  }

  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    return wrappedTransformation.getXYZWorldReference();
  }

  @Override
  public void setXYZWorldReference(ILcdXYZWorldReference aWorldXYZReference) {
    wrappedTransformation.setXYZWorldReference(aWorldXYZReference);
    boolean geocentric = getXYZWorldReference() instanceof ILcdGeocentricReference;

    if (geocentric) {
      geodeticDatum = ((ILcdGeocentricReference) getXYZWorldReference()).getGeodeticDatum();

      // The converter maps geodetic coordinates on the same datum to this world reference, so the
      // bounds methods can drop height and return to world coordinates.
      geodeticToGeocentric = new TLcdGeodetic2Geocentric(new TLcdGeodeticReference(geodeticDatum), aWorldXYZReference);
    } else {
      geodeticDatum = null;
      geodeticToGeocentric = null;
    }
  }

  @Override
  public void modelPoint2worldSFCT(ILcdPoint aModelPoint, ILcd3DEditablePoint aWorldPointSFCT) throws TLcdOutOfBoundsException {
    // The incoming z is ignored: a model point (10, 20, 500) with modelZ 0 is transformed as (10,
    // 20, 0).
    scratchPoint.move3D(aModelPoint.getX(), aModelPoint.getY(), modelZ);
    wrappedTransformation.modelPoint2worldSFCT(scratchPoint, aWorldPointSFCT);

    if (geodeticDatum != null) {
      // Going through lon/lat/height means zeroing the third ordinate sets the ellipsoidal height
      // to zero, rather than a geocentric z to zero.
      geodeticDatum.geoc2llhSFCT(aWorldPointSFCT, aWorldPointSFCT);
      aWorldPointSFCT.move3D(aWorldPointSFCT.getX(), aWorldPointSFCT.getY(), zeroDepth);
      geodeticDatum.llh2geocSFCT(aWorldPointSFCT, aWorldPointSFCT);
    } else {
      aWorldPointSFCT.move3D(aWorldPointSFCT.getX(), aWorldPointSFCT.getY(), zeroDepth);
    }
  }

  @Override
  public void modelBounds2worldSFCT(ILcdBounds aModelBounds, ILcd3DEditableBounds aWorldBoundsSFCT) throws TLcdNoBoundsException {
    scratchBounds.move3D(aModelBounds.getLocation().getX(), aModelBounds.getLocation().getY(), modelZ);
    scratchBounds.setWidth(aModelBounds.getWidth());
    scratchBounds.setHeight(aModelBounds.getHeight());
    // Zero depth keeps the model box flat at modelZ before it is transformed.
    scratchBounds.setDepth(zeroDepth);

    wrappedTransformation.modelBounds2worldSFCT(scratchBounds, aWorldBoundsSFCT);

    if (geodeticDatum != null) {
      try {
        // Project to geodetic coordinates, drop the height, then project back to world.
        geodeticToGeocentric.worldBounds2modelSFCT(aWorldBoundsSFCT, aWorldBoundsSFCT);
        aWorldBoundsSFCT.move3D(aWorldBoundsSFCT.getLocation().getX(), aWorldBoundsSFCT.getLocation().getY(), zeroDepth);
        aWorldBoundsSFCT.setDepth(zeroDepth);
        geodeticToGeocentric.modelBounds2worldSFCT(aWorldBoundsSFCT, aWorldBoundsSFCT);
      } catch (TLcdOutOfBoundsException aException) {
        // This interface method can only throw TLcdNoBoundsException, so the converter's
        // out-of-bounds failure is reported as that.
        throw new TLcdNoBoundsException();
      }
    } else {
      aWorldBoundsSFCT.move3D(aWorldBoundsSFCT.getLocation().getX(), aWorldBoundsSFCT.getLocation().getY(), zeroDepth);
      aWorldBoundsSFCT.setDepth(zeroDepth);
    }
  }

  @Override
  public void worldPoint2modelSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException {
    // The world point is flattened before the inverse transform, so two world points that differ
    // only in height give the same model x and y.
    if (geodeticDatum != null) {
      scratchPoint.move3D(aWorldPoint);
      geodeticDatum.geoc2llhSFCT(scratchPoint, scratchPoint);
      scratchPoint.move3D(scratchPoint.getX(), scratchPoint.getY(), zeroDepth);
      geodeticDatum.llh2geocSFCT(scratchPoint, scratchPoint);
    } else {
      scratchPoint.move3D(aWorldPoint.getX(), aWorldPoint.getY(), zeroDepth);
    }
    wrappedTransformation.worldPoint2modelSFCT(scratchPoint, aModelPointSFCT);
    // The inverse result's z is overwritten, so every model point returned carries modelZ whatever
    // the wrapped transformation produced.
    aModelPointSFCT.move3D(aModelPointSFCT.getX(), aModelPointSFCT.getY(), modelZ);
  }

  @Override
  public void worldBounds2modelSFCT(ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBoundsSFCT) throws TLcdOutOfBoundsException {
    if (geodeticDatum != null) {
      try {
        // Project to geodetic coordinates, drop the height, then project back to world.
        scratchBounds.move3D(aWorldBounds.getLocation());
        scratchBounds.setWidth(aWorldBounds.getWidth());
        scratchBounds.setHeight(aWorldBounds.getHeight());
        scratchBounds.setDepth(aWorldBounds.getDepth());
        // The box is converted to geodetic coordinates in place, then given zero height and depth,
        // then converted back, so the wrapped inverse gets a surface-level box.
        geodeticToGeocentric.worldBounds2modelSFCT(scratchBounds, scratchBounds);
        scratchBounds.move3D(scratchBounds.getLocation().getX(), scratchBounds.getLocation().getY(), zeroDepth);
        scratchBounds.setDepth(zeroDepth);
        geodeticToGeocentric.modelBounds2worldSFCT(scratchBounds, scratchBounds);

      } catch (TLcdNoBoundsException e) {
        // The converter's no-bounds failure is turned into the out-of-bounds exception this method
        // declares.
        throw new TLcdOutOfBoundsException();
      }
    } else {
      scratchBounds.move3D(aWorldBounds.getLocation().getX(), aWorldBounds.getLocation().getY(), zeroDepth);
      scratchBounds.setWidth(aWorldBounds.getWidth());
      scratchBounds.setHeight(aWorldBounds.getHeight());
    }

    wrappedTransformation.worldBounds2modelSFCT(scratchBounds, aModelBoundsSFCT);
    // As with points, the model bounds get location z modelZ and zero depth, whatever the wrapped
    // inverse returned.
    aModelBoundsSFCT.move3D(aModelBoundsSFCT.getLocation().getX(), aModelBoundsSFCT.getLocation().getY(), modelZ);
    aModelBoundsSFCT.setDepth(zeroDepth);
  }


  //ILcdModelModelTransformation
  @Override
  public void setSourceReference(ILcdModelReference aSourceReference) {
    // Source is the model side and destination is the world side, so each model-model call
    // forwards to the matching model-world method.
    setModelReference(aSourceReference);
  }

  @Override
  public void setDestinationReference(ILcdModelReference aDestinationReference) {
    // The cast needs an ILcdXYZWorldReference; any other model reference fails with
    // ClassCastException.
    setXYZWorldReference((ILcdXYZWorldReference) aDestinationReference);
  }

  @Override
  public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
    modelPoint2worldSFCT(aSourcePoint, aDestinationPointSFCT);
  }

  @Override
  public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
    modelBounds2worldSFCT(aSourceBounds, aDestinationBoundsSFCT);
  }

  @Override
  public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
    worldPoint2modelSFCT(aDestinationPoint, aSourcePointSFCT);
  }

  @Override
  public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {
    try {
      // worldBounds2modelSFCT reports failure as TLcdOutOfBoundsException, but this interface
      // method declares TLcdNoBoundsException, so the exception is converted.
      worldBounds2modelSFCT(aDestinationBounds, aSourceBoundsSFCT);
    } catch (TLcdOutOfBoundsException ex) {
      throw new TLcdNoBoundsException();
    }
  }
}
