/*
 * Decides whether a point cloud tile should be replaced by its children for the current view. In a
 * 3D view it takes the point of the tile's world bounds nearest the eye. In any other view it
 * transforms the tile centre from geodetic to world coordinates. The screen error of the tile's
 * geometric error is computed at that point, and refinement happens only when the error exceeds
 * the threshold and the tile has children.
 */
package com.luciad.internal.format.tiled3d.pointcloudstore;

import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.internal.format.tiled3d.pointcloud.PointCloudTile;
import com.luciad.internal.view.render.lod.LodUtils;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdDefaultModelModelTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.function.BiFunction;

public class RefinementStrategy implements BiFunction<TiledObject<?>, ILspView, Boolean> {

  /**
   * With a threshold of 2, an error of 3 refines a tile that has children; an error of exactly 2
   * does not.
   */
  private static final double DISTANCE_THRESHOLD = 2;

  private static final TLcdGeodeticReference GEODETIC_REFERENCE = new TLcdGeodeticReference();

  RefinementStrategy() {
    // Empty
  }

  @Override
  public Boolean apply(TiledObject<?> tile, ILspView viewContext) {
    return isRefinementNeeded(tile, viewContext);
  }

  /**
   * Any tile that is not a PointCloudTile throws IllegalArgumentException.
   */
  public Boolean isRefinementNeeded(TiledObject<?> tile, ILspView viewContext) {
    ALspViewXYZWorldTransformation viewPosition = viewContext.getViewXYZWorldTransformation();
    if (tile instanceof PointCloudTile pcTile) {
      double geometricError = pcTile.getGeometricError();
      TLcdXYZPoint closestPoint = new TLcdXYZPoint();
      ILcdXYZWorldReference xyzWorldReference = viewContext.getXYZWorldReference();
      if (viewPosition instanceof TLspViewXYZWorldTransformation3D) {
        ILcdBounds bounds = tile.getBounds2((ILcdModelReference) xyzWorldReference);
        if (bounds == null) {
          // A tile without world bounds is never refined.
          return false;
        }
        ILcdPoint eyePoint = ((TLspViewXYZWorldTransformation3D) viewPosition).getEyePoint();
        // Clamping each axis gives the point of the box closest to the eye. E.g. eye x=12 in
        // [0,10] becomes 10, while x=5 stays 5.
        closestPoint.move3D(
            Math.clamp(eyePoint.getX(), bounds.getMinX(), bounds.getMaxX()),
            Math.clamp(eyePoint.getY(), bounds.getMinY(), bounds.getMaxY()),
            Math.clamp(eyePoint.getZ(), bounds.getMinZ(), bounds.getMaxZ())
        );
      } else {
        try {
          new TLcdDefaultModelModelTransformation(GEODETIC_REFERENCE, (ILcdModelReference) xyzWorldReference).sourcePoint2destinationSFCT(pcTile.getTileBounds().getCenter(), closestPoint);
        } catch (TLcdOutOfBoundsException e) {
          // A centre that cannot be transformed means no refinement.
          return false;
        }
      }
      double error = LodUtils.computeError(closestPoint, geometricError, viewPosition);
      // A leaf tile is never refined, whatever its error.
      return error > DISTANCE_THRESHOLD && !tile.getChildren().isEmpty();
    } else {
      throw new IllegalArgumentException("This refinement strategy only works for fusion point clouds");
    }
  }
}
