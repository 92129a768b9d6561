/*
 * In a 3D view, fits each tile node's bounds to the terrain below it. It samples the terrain
 * height at the node's four corners, stretches the bounds vertically from the lowest to the
 * highest sample, and transforms the result into world coordinates. In any other view type the
 * inherited computation does the work.
 */
package com.luciad.format.mbtiles;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.shape3D.SimpleBounds3D;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TransformationException;
import com.luciad.util.height.HeightProvider;
import com.luciad.view.lightspeed.LayerContext;
import com.luciad.view.lightspeed.ViewType;

/**
 * Bounds provider that makes tiles conform to the terrain.
 */
class ElevatedBoundsProvider extends com.luciad.internal.format.tiled3d.tree.bounds.NodeBoundsProvider {

  /**
   * The elevation factor is handed unchanged to the inherited constructor.
   */
  public ElevatedBoundsProvider(double aElevationFactor) {
    super(aElevationFactor);
  }

  @Override
  protected com.luciad.shape.ILcdBounds computeBounds(com.luciad.internal.format.tiled3d.tree.TileTreeNode<?> aNode, LayerContext aFitContext) {
    if (aFitContext.getView().getViewType() == ViewType.THREE_D) {
      ILcdModelReference modelReference = aFitContext.getModelReference();
      // The cast assumes the layer's model reference is a geographic reference; any other kind
      // fails here with a ClassCastException.
      HeightProvider geoHeightProvider = aFitContext.getView().getServices().getTerrainSupport().createHeightProvider((ILcdGeoReference) modelReference, true);
      ILcd3DEditableBounds nodeBounds = aNode.getBounds().cloneAs3DEditableBounds();
      // No bounds are produced when the node's bounds give no 3D editable copy.
      if (nodeBounds == null) {
        return null;
      }

      // These start values make the first corner sample become both the minimum and the maximum.
      // Example: corner heights 10, 25, 5 and 12 give minHeight 5 and maxHeight 25.
      double minHeight = Double.MAX_VALUE;
      double maxHeight = -Double.MAX_VALUE;
      ILcd2DEditablePoint point = new TLcdXYPoint();
      // Sample the terrain height at the four corners of the node bounds
      point.move2D(nodeBounds.getMinX(), nodeBounds.getMinY());
      double height = geoHeightProvider.getHeight(point);
      minHeight = Math.min(minHeight, height);
      maxHeight = Math.max(maxHeight, height);

      point.move2D(nodeBounds.getMaxX(), nodeBounds.getMinY());
      height = geoHeightProvider.getHeight(point);
      minHeight = Math.min(minHeight, height);
      maxHeight = Math.max(maxHeight, height);

      point.move2D(nodeBounds.getMaxX(), nodeBounds.getMaxY());
      height = geoHeightProvider.getHeight(point);
      minHeight = Math.min(minHeight, height);
      maxHeight = Math.max(maxHeight, height);

      point.move2D(nodeBounds.getMinX(), nodeBounds.getMaxY());
      height = geoHeightProvider.getHeight(point);
      minHeight = Math.min(minHeight, height);
      maxHeight = Math.max(maxHeight, height);

      // Math.min and Math.max pass NaN through, so one unknown corner height leaves the bounds at
      // their original vertical extent. Otherwise, with the example above, the box is raised by 5
      // and given depth 20.
      if (!Double.isNaN(minHeight) && !Double.isNaN(maxHeight)) {
        nodeBounds.translate3D(0, 0, minHeight);
        nodeBounds.setDepth(maxHeight - minHeight);
      }
      SimpleBounds3D result = new SimpleBounds3D();
      try {
        // If the elevated bounds cannot be mapped into world coordinates, the result is null
        // rather than an exception.
        aFitContext.getModelWorldTransformation().transformModelBounds(nodeBounds, result);
      } catch (TransformationException e) {
        return null;
      }
      return result;
    }
    // Views other than 3D keep the inherited bounds computation.
    return super.computeBounds(aNode, aFitContext);
  }
}
