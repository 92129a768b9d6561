/*
 * Wraps an ElevationProvider so that points rejected by a ClipModelBounds yield NaN instead of a
 * height. Its bounds are the clip bounds, narrowed further by the wrapped provider's own bounds
 * when that provider is Bounded.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.util.ElevationProvider;
import com.luciad.internal.reference.format.ReferenceComparator;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.Bounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ViewGeometry;

public class ClippedElevationProvider extends ElevationProvider implements Bounded {

  private final ElevationProvider elevation;
  private final ClipModelBounds clipModel;
  private final ILcdBounds bounds;

  public ClippedElevationProvider(ElevationProvider elevation, ClipModelBounds clipModel) {
    // Both references must match according to ReferenceComparator, so that points passed to the
    // provider mean the same thing to the clip test.
    if (!ReferenceComparator.areEqual(elevation.getGeoReference(), clipModel.getGeoReference())) {
      throw new IllegalArgumentException(
          "Elevation provider and clipping model have a different geographic reference ("
          + elevation.getGeoReference() + " vs " + clipModel.getGeoReference() + ")");
    }

    this.elevation = elevation;
    this.clipModel = clipModel;

    ILcdBounds result = this.clipModel.getBounds();

    if (this.elevation instanceof Bounded) {
      // The intersection is applied to the result of cloneAs2DEditableBounds, not to the bounds
      // object held by clipModel.
      ViewGeometry editableBounds = result.cloneAs2DEditableBounds();
      editableBounds.setTo2DIntersection( ( (Bounded) this.elevation).getBounds() );
      result = editableBounds;
    }

    this.bounds = result;
  }

  @Override
  public double getElevation(ILcdPoint reference, ILcdGeoReference geoReference) {
    // isClipped is true for a point inside an even number of clip shapes, including none, so such
    // points get NaN.
    if (clipModel.isClipped(reference, geoReference)) {
      return Double.NaN;
    }
    return elevation.getElevation(reference, geoReference);
  }

  @Override
  public double getElevationAtScale(ILcdPoint reference, ILcdGeoReference geoReference, double scale) {
    if (clipModel.isClipped(reference, geoReference)) {
      return Double.NaN;
    }
    return elevation.getElevationAtScale(reference, geoReference, scale);
  }

  @Override
  public ILcdGeoReference getGeoReference() {
    return elevation.getGeoReference();
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

}
