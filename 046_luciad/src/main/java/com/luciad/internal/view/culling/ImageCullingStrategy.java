/*
 * Decides visibility and refinement of tiles for contexts whose view transformation is a
 * ViewProjections. initialize records the world-space bounds of the whole viewport, the frustum
 * and the world reference, and it empties the per-tile cache when the world reference changes.
 * Each tile's bounds are stretched to the reference bounds' vertical range, transformed with the
 * model-to-world transformation, and cached per TileKey. A tile is visible when it meets the
 * extent and its transformed bounds are visible in the frustum. isCoarseEnough reports true once
 * the tile covers more than half the viewport area, or when it cannot be transformed.
 */
package com.luciad.internal.view.culling;

import com.luciad.internal.earth.tiles.TileBounds;
import com.luciad.internal.util.LruCache;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape2D.Rectangle2;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.transform.ViewProjections;

/**
 * Culling strategy for the image painter.
 */
class ImageCullingStrategy extends CullingStrategy {

  private final TileBounds extent;
  private final ILcdBounds referenceBounds;
  /**
   * Filled in place on each initialize with the world bounds of the viewport rectangle, from (0,
   * 0) to the painter's width and height.
   */
  private final TLcdXYZBounds viewport = new TLcdXYZBounds();
  /**
   * Holds INVALID_BOUNDS for tiles whose bounds could not be transformed, so failures are not
   * recomputed.
   */
  private final LruCache<TileKey, TLcdXYZBounds> boundsCache;
  private ILcdXYZWorldReference worldReference;
  private TLspFrustum clipShape;

  ImageCullingStrategy(TileBounds aExtent, ILcdBounds aReferenceBounds, int aMaxCacheSize) {
    extent = aExtent;
    referenceBounds = aReferenceBounds;
    boundsCache = new LruCache<>(aMaxCacheSize);
  }

  public static boolean isImagePainter(TLspContext aLayerViewRef) {
    return aLayerViewRef.getViewXYZWorldTransformation() instanceof ViewProjections;
  }

  @Override
  public boolean supports(TLspContext aLayerViewRef) {
    return isImagePainter(aLayerViewRef);
  }

  @Override
  public void initialize(TLspContext aLayerViewRef, ILcdModelReference aReference) {
    super.initialize(aLayerViewRef, aReference);
    final ViewProjections painter = (ViewProjections) aLayerViewRef.getViewXYZWorldTransformation();
    painter.transformBoundsToWorld(new Rectangle2(0, 0, painter.getWidth(), painter.getHeight()), viewport);
    clipShape = painter.getFrustum();
    // Null-safe comparison: cached bounds depend on the world reference, so a change of reference
    // empties the cache.
    if (worldReference == null ? aLayerViewRef.getXYZWorldReference() != null : !worldReference.equals(aLayerViewRef.getXYZWorldReference())) {
      worldReference = aLayerViewRef.getXYZWorldReference();
      boundsCache.clear();
    }
  }

  @Override
  public boolean isVisible(TileNode aNode) {
    // The cheap 2D extent test comes first, so tiles outside the extent are never transformed or
    // cached.
    if (!extent.intersects(aNode.getTileBounds())) {
      return false;
    }
    TLcdXYZBounds bounds = getScreenBounds(aNode);
    return bounds != null && clipShape.isBoundsVisible(bounds);
  }

  @Override
  public boolean isCoarseEnough(TileNode aNode) {
    TLcdXYZBounds bounds = getScreenBounds(aNode);
    if (bounds == null) {
      // Unlike the ground strategy, a tile that cannot be transformed counts as coarse enough
      // here.
      return true;
    }
    // Fraction of the viewport covered by the tile's bounds. For example, 400x300 in an 800x600
    // viewport gives 0.5 * 0.5 = 0.25, so false, while 700x500 gives 0.875 * 0.83 = 0.73, so true.
    double screenArea = (bounds.getWidth() / viewport.getWidth()) *
                        (bounds.getHeight() / viewport.getHeight());
    return screenArea > 0.5;
  }

  /**
   * NaN-filled sentinel for untransformable tiles, recognised by identity in getScreenBounds.
   */
  private static TLcdXYZBounds INVALID_BOUNDS = new TLcdXYZBounds(Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN);

  private TLcdXYZBounds getScreenBounds(TileNode aTileNode) {
    TLcdXYZBounds bounds = boundsCache.get(aTileNode.getKey());
    if (bounds == null) {
      bounds = computeScreenBounds(aTileNode.getKey());
      boundsCache.put(aTileNode.getKey(), bounds);
    }
    return bounds == INVALID_BOUNDS ? null : bounds;
  }

  private TLcdXYZBounds computeScreenBounds(TileKey aKey) {
    try {
      ILcd3DEditableBounds bounds = aKey.getTileBounds().cloneAs3DEditableBounds();
      // Keeps the tile's x and y but takes z origin and depth from the reference bounds before
      // transforming.
      bounds.move3D(bounds.getLocation().getX(), bounds.getLocation().getY(), referenceBounds.getLocation().getZ());
      bounds.setDepth(referenceBounds.getDepth());
      TLcdXYZBounds screenBounds = new TLcdXYZBounds();
      // Relies on the transformation from the base initialize, so initialize must have run first.
      getTransformation().transform(bounds, screenBounds);
      return screenBounds;
    } catch (TLcdNoBoundsException aE) {
      return INVALID_BOUNDS;
    }
  }

}
