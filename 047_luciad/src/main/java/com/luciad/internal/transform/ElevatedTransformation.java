/*
 * Wraps a model-to-world transformation so model XY points get one fixed elevation before the
 * forward call, and world results are forced to groundHeight afterwards; the inverse works the
 * other way round. When the world reference is a UnitReference, the height is changed through its
 * geodetic datum, otherwise Z is set directly. Reference setters pass through to the delegate and
 * rebuild the datum helpers. Every call writes into shared scratch objects, so calls on one
 * instance must not overlap.
 */
package com.luciad.internal.transform;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.UnitReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.MutablePoint3D;
import com.luciad.transformation.GeodeticGeocentricTransformation;
import com.luciad.transformation.ModelXYTransformation;
import com.luciad.transformation.ModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ViewMarker;

/**
 * <p>
 * Transformation that puts a fixed elevation on the model XY points.
 * </p>
 */
public class ElevatedTransformation implements ModelXYTransformation, ModelXYZWorldTransformation {

  /**
   * Holds all reference state and does the actual conversion; this class only adjusts Z before and
   * after it.
   */
  private final ModelXYZWorldTransformation delegate;

  /**
   * Model Z given to every source point and bounds before the forward call, and written into every
   * inverse result.
   */
  private final double elevation;
  /**
   * World height that results are forced to, applied in the datum's geodetic coordinates when a
   * datum is present.
   */
  private final double groundHeight = 0;

  /**
   * Non-null only while the world reference is a UnitReference; the checks on it also guard use of
   * transformation.
   */
  private GeodeticDatum geodeticReference;
  private GeodeticGeocentricTransformation transformation;
  /**
   * Reused instead of allocating per call; both point methods and both bounds methods overwrite
   * these.
   */
  private final MutablePoint3D scratchPoint = new MutablePoint3D();
  private final ILcd3DEditableBounds scratchBounds = new TLcdXYZBounds();

  public ElevatedTransformation(ModelXYZWorldTransformation aDelegate, double aElevation) {
    delegate = aDelegate;
    elevation = aElevation;
    // Re-applies the delegate's own references so setXYZWorldReference runs once and sets up the
    // datum helpers for the initial world reference.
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
  public ViewMarker getXYZWorldReference() {
    return delegate.getXYZWorldReference();
  }

  @Override
  public void setXYZWorldReference(ViewMarker aXYZWorldReference) {
    delegate.setXYZWorldReference(aXYZWorldReference);
    if (getXYZWorldReference() instanceof UnitReference) {
      geodeticReference = ((UnitReference) getXYZWorldReference()).getGeodeticDatum();
      transformation = new GeodeticGeocentricTransformation(new TLcdGeodeticReference(geodeticReference), aXYZWorldReference);
    } else {
      geodeticReference = null;
      transformation = null;
    }
  }

  @Override
  public void transformPoint3D(ILcdPoint aSourcePoint, ILcd3DEditablePoint aTargetResult) throws TLcdOutOfBoundsException {
    // Example: elevation 500 and source (4, 51) give the delegate (4, 51, 500); the caller's point
    // is left untouched.
    scratchPoint.move3D(aSourcePoint.getX(), aSourcePoint.getY(), elevation);

    delegate.transformPoint3D(scratchPoint, aTargetResult);

    // Round trip through geodetic coordinates so only the height changes, moving the result onto
    // the datum surface at groundHeight.
    if (geodeticReference != null) {
      geodeticReference.geocentricToGeodetic(aTargetResult, aTargetResult);
      aTargetResult.move3D(aTargetResult.getX(), aTargetResult.getY(), groundHeight);
      geodeticReference.geodeticToGeocentric(aTargetResult, aTargetResult);
    } else {
      aTargetResult.move3D(aTargetResult.getX(), aTargetResult.getY(), groundHeight);
    }
  }

  @Override
  public void transformBounds3D(ILcdBounds aSourceBounds, EditableBounds aTargetResult) throws TLcdNoBoundsException {

    // The source's own Z is ignored; only its XY extent is kept.
    scratchBounds.move3D(aSourceBounds.getMinX(), aSourceBounds.getMinY(), elevation);
    scratchBounds.setWidth(aSourceBounds.getWidth());
    scratchBounds.setHeight(aSourceBounds.getHeight());

    delegate.transformBounds3D(scratchBounds, aTargetResult);

    if (geodeticReference != null) {
      try {
        // Inverse then forward through the helper flattens the bounds in geodetic space; its
        // TLcdOutOfBoundsException becomes the declared TLcdNoBoundsException.
        transformation.inverseTransformBounds3D(aTargetResult, aTargetResult);
        aTargetResult.move3D(aTargetResult.getMinX(), aTargetResult.getMinY(), groundHeight);
        aTargetResult.setRadius(0);
        transformation.transformBounds3D(aTargetResult, aTargetResult);
      } catch (TLcdOutOfBoundsException e) {
        throw new TLcdNoBoundsException();
      }
    } else {
      aTargetResult.move3D(aTargetResult.getMinX(), aTargetResult.getMinY(), groundHeight);
      aTargetResult.setRadius(0);
    }
  }

  @Override
  public void inverseTransformPoint3D(ILcdPoint aSourcePoint, ILcd3DEditablePoint aTargetResult) throws TLcdOutOfBoundsException {
    // The world point is flattened to groundHeight first, mirroring the forward step, so its own
    // height is discarded.
    if (geodeticReference != null) {
      scratchPoint.move3D(aSourcePoint);
      geodeticReference.geocentricToGeodetic(scratchPoint, scratchPoint);
      scratchPoint.move3D(scratchPoint.getX(), scratchPoint.getY(), groundHeight);
      geodeticReference.geodeticToGeocentric(scratchPoint, scratchPoint);
    } else {
      scratchPoint.move3D(aSourcePoint.getX(), aSourcePoint.getY(), groundHeight);
    }
    delegate.inverseTransformPoint3D(scratchPoint, aTargetResult);
    // Model Z is always reset, so forward then inverse gives back the model XY with Z equal to
    // elevation.
    aTargetResult.move3D(aTargetResult.getX(), aTargetResult.getY(), elevation);
  }

  @Override
  public void inverseTransformBounds3D(ILcdBounds aSourceBounds, EditableBounds aTargetResult) throws TLcdOutOfBoundsException {
    if (geodeticReference != null) {
      try {
        // The copy, with getDepth passed through setRadius, keeps the caller's bounds unmodified.
        scratchBounds.move3D(aSourceBounds.getLocation());
        scratchBounds.setWidth(aSourceBounds.getWidth());
        scratchBounds.setHeight(aSourceBounds.getHeight());
        scratchBounds.setRadius(aSourceBounds.getDepth());
        transformation.inverseTransformBounds3D(scratchBounds, scratchBounds);
        scratchBounds.move3D(scratchBounds.getMinX(), scratchBounds.getMinY(), groundHeight);
        scratchBounds.setRadius(0);
        transformation.transformBounds3D(scratchBounds, scratchBounds);
      } catch (TLcdNoBoundsException e) {
        throw new TLcdOutOfBoundsException();
      }
    } else {
      scratchBounds.move3D(aSourceBounds.getMinX(), aSourceBounds.getMinY(), groundHeight);
      scratchBounds.setWidth(aSourceBounds.getWidth());
      scratchBounds.setHeight(aSourceBounds.getHeight());
    }
    delegate.inverseTransformBounds3D(scratchBounds, aTargetResult);
    aTargetResult.move3D(aTargetResult.getMinX(), aTargetResult.getMinY(), elevation);
    aTargetResult.setRadius(0);
  }

  @Override
  public void setSourceReference(ILcdModelReference aSourceReference) {
    setModelReference(aSourceReference);
  }

  @Override
  public void setTargetReference(ILcdModelReference aTargetReference) {
    // Throws ClassCastException if the target reference is not a ViewMarker.
    setXYZWorldReference((ViewMarker) aTargetReference);
  }

  @Override
  public void sourcePointToTarget(ILcdPoint aSourcePoint, ILcd3DEditablePoint aTargetResult) throws TLcdOutOfBoundsException {
    transformPoint3D(aSourcePoint, aTargetResult);
  }

  @Override
  public void sourceBoundsToTarget(ILcdBounds aSourceBounds, EditableBounds aTargetResult) throws TLcdNoBoundsException {
    transformBounds3D(aSourceBounds, aTargetResult);
  }

  @Override
  public void targetPointToSource(ILcdPoint aSourcePoint, ILcd3DEditablePoint aTargetResult) throws TLcdOutOfBoundsException {
    inverseTransformPoint3D(aSourcePoint, aTargetResult);
  }

  @Override
  public void targetBoundsToSource(ILcdBounds aSourceBounds, EditableBounds aTargetResult) throws TLcdNoBoundsException {
    // Only TLcdNoBoundsException may leave this method, so the inverse's exception is translated.
    try {
      inverseTransformBounds3D(aSourceBounds, aTargetResult);
    } catch (TLcdOutOfBoundsException e) {
      throw new TLcdNoBoundsException();
    }
  }
}
