/*
 * Wraps a model-to-world transformation so that every shape is treated as lying at one fixed model
 * height and every world result lies at zero height. Going forward, the model Z is replaced with
 * modelZ before the delegate runs, and the world result is then flattened; going back, the world
 * input is flattened first and the model result gets modelZ. When the world reference is
 * geocentric, flattening moves points and bounds onto the ellipsoid surface through a geodetic
 * round trip instead of just setting Z to zero. The model-model methods forward to the model-world
 * ones, with source as model and destination as world.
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
 * XYZ world transformation in which the height dimension is flattened.
 * <p/>
 * Essentially, this means a shape with coordinates [x, y, z] will be placed as [x, y, modelZ] in the delegate ModelXYZWorldTransformation,
 * world coordinates are returned with height set to 0, and model coordinates from the inverse transformation get height modelZ.
 */
public class TLinFlattenModelXYZWorldTransformation implements ILcdModelModelTransformation, ILcdModelXYZWorldTransformation {
  private final ILcdModelXYZWorldTransformation delegate;
  private final double modelZ;
  private final double zeroZ = 0;
  private ILcdGeodeticDatum geodeticDatum;
  /**
   * Both are null unless the world reference is geocentric; the transformation methods test
   * geodeticDatum to choose the flattening path.
   */
  private TLcdGeodetic2Geocentric geodeticToGeocentric;

  /**
   * Scratch objects reused by every call, which keeps the caller's input unchanged; because they
   * are shared, one instance must not be used from several threads at once.
   */
  private final TLcdXYZPoint tmpPoint = new TLcdXYZPoint();
  private final TLcdXYZBounds tmpBounds = new TLcdXYZBounds();

  public TLinFlattenModelXYZWorldTransformation(ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, double aModelZ) {
    delegate = aModelXYZWorldTransformation;
    modelZ = aModelZ;
    // Re-applying the delegate's current references runs the setup in setXYZWorldReference, which
    // fills geodeticDatum and geodeticToGeocentric; without it the geocentric path would not be
    // taken until a reference was set again.
    setModelReference(getModelReference());
    setXYZWorldReference(getXYZWorldReference());
  }

  @Override
  public ILcdModelReference getModelReference() {
    return delegate.getModelReference();
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    delegate.setModelReference(aModelReference);
  }

  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    return delegate.getXYZWorldReference();
  }

  @Override
  public void setXYZWorldReference(ILcdXYZWorldReference aWorldXYZReference) {
    delegate.setXYZWorldReference(aWorldXYZReference);
    boolean geocentric = getXYZWorldReference() instanceof ILcdGeocentricReference;
    if (geocentric) {
      geodeticDatum = ((ILcdGeocentricReference) getXYZWorldReference()).getGeodeticDatum();
      // Maps geodetic coordinates on the same datum to the world reference, so the bounds methods
      // can take world bounds to longitude, latitude and height, zero the height, and map back.
      geodeticToGeocentric = new TLcdGeodetic2Geocentric(new TLcdGeodeticReference(geodeticDatum), aWorldXYZReference);
    } else {
      geodeticDatum = null;
      geodeticToGeocentric = null;
    }
  }

  @Override
  public void modelPoint2worldSFCT(ILcdPoint aModelPoint, ILcd3DEditablePoint aWorldPointSFCT) throws TLcdOutOfBoundsException {
    tmpPoint.move3D(aModelPoint.getX(), aModelPoint.getY(), modelZ);
    delegate.modelPoint2worldSFCT(tmpPoint, aWorldPointSFCT);
    // For a geocentric world the point is taken to longitude, latitude and height, its height set
    // to 0, and turned back into XYZ, which places it on the ellipsoid surface.
    if (geodeticDatum != null) {
      geodeticDatum.geoc2llhSFCT(aWorldPointSFCT, aWorldPointSFCT);
      aWorldPointSFCT.move3D(aWorldPointSFCT.getX(), aWorldPointSFCT.getY(), zeroZ);
      geodeticDatum.llh2geocSFCT(aWorldPointSFCT, aWorldPointSFCT);
    } else {
      aWorldPointSFCT.move3D(aWorldPointSFCT.getX(), aWorldPointSFCT.getY(), zeroZ);
    }
  }

  @Override
  public void modelBounds2worldSFCT(ILcdBounds aModelBounds, ILcd3DEditableBounds aWorldBoundsSFCT) throws TLcdNoBoundsException {
    tmpBounds.move3D(aModelBounds.getMinX(), aModelBounds.getMinY(), modelZ);
    tmpBounds.setWidth(aModelBounds.getWidth());
    tmpBounds.setHeight(aModelBounds.getHeight());
    tmpBounds.setDepth(zeroZ);
    // The delegate receives a flat box at height modelZ with the model's x and y extent.
    delegate.modelBounds2worldSFCT(tmpBounds, aWorldBoundsSFCT);
    if (geodeticDatum != null) {
      try {
        // The round trip can throw TLcdOutOfBoundsException, which this method's signature does
        // not allow, so it is reported as TLcdNoBoundsException without keeping the cause.
        geodeticToGeocentric.worldBounds2modelSFCT(aWorldBoundsSFCT, aWorldBoundsSFCT);
        aWorldBoundsSFCT.move3D(aWorldBoundsSFCT.getMinX(), aWorldBoundsSFCT.getMinY(), zeroZ);
        aWorldBoundsSFCT.setDepth(0.);
        geodeticToGeocentric.modelBounds2worldSFCT(aWorldBoundsSFCT, aWorldBoundsSFCT);
      } catch (TLcdOutOfBoundsException e) {
        throw new TLcdNoBoundsException();
      }
    } else {
      aWorldBoundsSFCT.move3D(aWorldBoundsSFCT.getMinX(), aWorldBoundsSFCT.getMinY(), zeroZ);
      aWorldBoundsSFCT.setDepth(zeroZ);
    }
  }


  @Override
  public void worldPoint2modelSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException {
    // The world point is flattened before the inverse runs, the same way the forward direction
    // flattens its output, so a point above the surface maps as if it lay on it.
    if (geodeticDatum != null) {
      tmpPoint.move3D(aWorldPoint);
      geodeticDatum.geoc2llhSFCT(tmpPoint, tmpPoint);
      tmpPoint.move3D(tmpPoint.getX(), tmpPoint.getY(), zeroZ);
      geodeticDatum.llh2geocSFCT(tmpPoint, tmpPoint);
    } else {
      tmpPoint.move3D(aWorldPoint.getX(), aWorldPoint.getY(), zeroZ);
    }
    delegate.worldPoint2modelSFCT(tmpPoint, aModelPointSFCT);
    // Whatever height the delegate returns is replaced by modelZ.
    aModelPointSFCT.move3D(aModelPointSFCT.getX(), aModelPointSFCT.getY(), modelZ);
  }


  @Override
  public void worldBounds2modelSFCT(ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBoundsSFCT) throws TLcdOutOfBoundsException {
    if (geodeticDatum != null) {
      try {
        tmpBounds.move3D(aWorldBounds.getLocation());
        tmpBounds.setWidth(aWorldBounds.getWidth());
        tmpBounds.setHeight(aWorldBounds.getHeight());
        tmpBounds.setDepth(aWorldBounds.getDepth());
        geodeticToGeocentric.worldBounds2modelSFCT(tmpBounds, tmpBounds);
        tmpBounds.move3D(tmpBounds.getMinX(), tmpBounds.getMinY(), zeroZ);
        tmpBounds.setDepth(zeroZ);
        geodeticToGeocentric.modelBounds2worldSFCT(tmpBounds, tmpBounds);
      } catch (TLcdNoBoundsException e) {
        throw new TLcdOutOfBoundsException();
      }
    } else {
      tmpBounds.move3D(aWorldBounds.getMinX(), aWorldBounds.getMinY(), zeroZ);
      tmpBounds.setWidth(aWorldBounds.getWidth());
      tmpBounds.setHeight(aWorldBounds.getHeight());
    }
    delegate.worldBounds2modelSFCT(tmpBounds, aModelBoundsSFCT);
    // The resulting model bounds start at height modelZ and have zero depth.
    aModelBoundsSFCT.move3D(aModelBoundsSFCT.getMinX(), aModelBoundsSFCT.getMinY(), modelZ);
    aModelBoundsSFCT.setDepth(zeroZ);
  }

  //ILcdModelModelTransformation

  @Override
  public void setSourceReference(ILcdModelReference aSourceReference) {
    setModelReference(aSourceReference);
  }

  @Override
  public void setDestinationReference(ILcdModelReference aDestinationReference) {
    // The cast fails with ClassCastException when the destination is not an XYZ world reference.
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
}
