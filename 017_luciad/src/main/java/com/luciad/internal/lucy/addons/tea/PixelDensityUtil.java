package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.tea.TLcdDensityBasedRasterElevationProvider;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Density based raster elevation provider that takes into account the target reference set through the
 * {@link #setTargetReference} method. When calling the method {@link #retrieveElevationAt} with a point
 * in another reference, the point is first transformed to the target reference, and the elevation is
 * retrieved for this target point.
 */
public class PixelDensityUtil
    extends TLcdDensityBasedRasterElevationProvider {

  private TLcdGeoReference2GeoReference referenceTransform = new TLcdGeoReference2GeoReference();
  private ILcdGeoReference targetReference = null;
  private ILcd3DEditablePoint targetPoint = null;

  /**
   * Sets the target reference of the outgoing model points
   *
   * @param aTargetModelReference the target reference
   */
  public void setTargetReference(ILcdModelReference aTargetModelReference) {
    // The target must be an ILcdGeoReference or null. Null makes retrieveElevationAt skip the
    // transform.
    targetReference = (ILcdGeoReference) aTargetModelReference;
    if (aTargetModelReference != null) {
      targetPoint = aTargetModelReference.makeModelPoint().cloneAs3DEditablePoint();
      referenceTransform.setDestinationReference(aTargetModelReference);
    }
  }

  @Override
  public double retrieveElevationAt(ILcdPoint aModelPoint, ILcdGeoReference aModelPointReference) {
    // With no target, or an equivalent reference, the point is used as given.
    if (targetReference == null || TLinReferenceUtil.equalForTransformation(targetReference,
                                                                           aModelPointReference)) {
      return super.retrieveElevationAt(aModelPoint, aModelPointReference);
    }

    try {
      referenceTransform.setSourceReference(aModelPointReference);
      // targetPoint is reused on every call, so calls on one instance must not overlap.
      referenceTransform.sourcePoint2destinationSFCT(aModelPoint, targetPoint);
      return super.retrieveElevationAt(targetPoint, targetReference);
    } catch (TLcdOutOfBoundsException ignored) {
      // A point that cannot be transformed gives the unknown elevation.
      return getUnknownElevation();
    }
  }

}
