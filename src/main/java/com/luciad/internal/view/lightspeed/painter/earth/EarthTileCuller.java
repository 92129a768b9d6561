package com.luciad.internal.view.lightspeed.painter.earth;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.earth.util.TLinGridCellBounds;
import com.luciad.internal.earth.util.TLinOBB;
import com.luciad.internal.lightspeed.view.TLinMeshElevationMask;
import com.luciad.internal.lightspeed.view.draping.ILinTerrainSupport;
import com.luciad.internal.lightspeed.view.geometry.FrustumObbVisibility;
import com.luciad.internal.lightspeed.view.layer.TLinObjectCollector;
import com.luciad.internal.view.lightspeed.camera.TLinGeocentricCullingUtil;
import com.luciad.internal.view.lightspeed.context.TLinAsynchronousContext;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.geometry.TLspFrustum;

import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Objects of this class are responsible for culling individual Earth tiles.
 */
public class EarthTileCuller {

  /**
   * Key used to store/retrieve OBB instances in/from the cache of an <code>ALcdEarthTile</code>.
   */
  public static final Object OBB_CACHE_KEY = new Object();

  /**
   * Key used to store/retrieve {@link com.luciad.internal.view.lightspeed.painter.earth.EarthTileCuller.BoundsAndScale} instances in/from the cache of an
   * <code>ALcdEarthTile</code>.
   */
  public static final Object AABB_CACHE_KEY = new Object();

  /**
   * All tiles checked by this culler must share this reference; isTileBoundsVisible throws
   * IllegalArgumentException when a tile's reference or the view's reference differs from it.
   */
  private final ILcdXYZWorldReference xyzWorldReference;

  public EarthTileCuller(ILcdXYZWorldReference aWorldRef) {
    xyzWorldReference = aWorldRef;
  }

  public ILcdXYZWorldReference getXYZWorldReference() {
    return xyzWorldReference;
  }

  private static final Object VISIBILITY_CACHE_KEY = new Object();

  /**
   * Visibility result cached per tile, valid only for the view transformation identifier and
   * altitude exaggeration factor it was computed with; any change to either forces a
   * recomputation.
   */
  private static class CachedTileVisibility {
    private boolean visible;
    private double fAltitudeExaggerationFactor;
    private Object view2WorldId;

    private CachedTileVisibility(boolean aVisible, Object aV2WIdentifier, double aAltitudeExaggerationFactor) {
      visible = aVisible;
      view2WorldId = aV2WIdentifier;
      fAltitudeExaggerationFactor = aAltitudeExaggerationFactor;
    }

    /**
     * Exact double comparison is intended: the factor is only compared against the value stored
     * earlier, so any change of exaggeration invalidates the entry.
     */
    private boolean matchesView(Object aV2WIdentifier, double aAltitudeExaggerationFactor) {
      return fAltitudeExaggerationFactor == aAltitudeExaggerationFactor
             && view2WorldId.equals(aV2WIdentifier);
    }
  }

  /**
   * Returns whether the given tile is visible in the current view.
   * <p/>
   * The result of this method is affected only by the current view and not by whether or not the tile is part of the coverage of
   * a fully opaque tile layer.
   *
   * @param aEarthTileSet The collection of tiles to which the given tile belongs. It is used to compute the tile's bounds,
   *                      which are compared against the mesh elevation masks of the view.
   * @param aTile         The tile for which to check the visibility in the current view.
   * @param aContext      The current Lightspeed context.
   * @param aPass         The current paint pass, indicating whether we are interested in the non-draping visibility of
   *                      the tile or the draping visibility of the tile.
   * @return Whether or not the given tile is currently visible.
   */
  public boolean isTileVisible(ILcdEarthTileSet aEarthTileSet, ALcdEarthTile aTile, TLspContext aContext, TLspPaintPass aPass) {
    ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
    ILcdXYZWorldReference worldRef = aContext.getXYZWorldReference();
    // Draped content lies on the terrain surface, so exaggeration only scales the bounds for
    // non-draping passes; draping passes always use a factor of 1.
    double scale = aPass.getPaintDraping() == TLspPaintPhase.PaintDraping.NOT_DRAPING ?
                   aContext.getView().getAltitudeExaggerationFactor() :
                   1;
    // A tile under a visible mesh elevation mask counts as visible even when its own bounds are
    // culled; the mask check runs first and short-circuits the bounds check.
    return hasVisibleMeshElevationMask(aEarthTileSet, aTile, aContext) || isTileBoundsVisible(aTile, v2w, worldRef, scale);
  }

  /**
   * Returns whether the given tile is visible in the current view.
   * <p/>
   * The result of this method is affected only by the current view and not by whether or not the tile is part of the coverage of
   * a fully opaque tile layer.
   *
   * @param aEarthTileSet The collection of tiles to which the given tile belongs. It is used to compute the tile's bounds,
   *                      which are compared against the mesh elevation masks of the view.
   * @param aTile         The tile for which to check the visibility in the current view.
   * @param aContext      The current Lightspeed context.
   * @param aPass         The current paint pass, indicating whether we are interested in the non-draping visibility of
   *                      the tile or the draping visibility of the tile.
   * @return Whether or not the given tile is currently visible.
   */
  public boolean isTileVisible(ILcdEarthTileSet aEarthTileSet, ALcdEarthTile aTile, TLinAsynchronousContext aContext, TLspPaintPass aPass) {
    ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
    ILcdXYZWorldReference worldRef = aContext.getXYZWorldReference();
    double scale = aPass.getPaintDraping() == TLspPaintPhase.PaintDraping.NOT_DRAPING ?
                   aContext.getAltitudeExaggerationFactor() :
                   1;
    // Same rule as the TLspContext overload: a visible mesh elevation mask overrides the bounds
    // test.
    return hasVisibleMeshElevationMask(aEarthTileSet, aTile, aContext) || isTileBoundsVisible(aTile, v2w, worldRef, scale);
  }

  private boolean hasVisibleMeshElevationMask(ILcdEarthTileSet aEarthTileSet, ALcdEarthTile aTile, TLspContext aContext) {
    //Mesh elevation masks are only considered in 3D views.
    if (aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      List<TLinMeshElevationMask> meshElevationMasks = ((ILinTerrainSupport) aContext.getView().getServices().getTerrainSupport()).getMeshElevationMasks();
      if (!meshElevationMasks.isEmpty()) {
        // Tile bounds are taken in a geodetic reference so they can be compared in 2D against the
        // mask bounds.
        TLinGridCellBounds tileBounds = TLinEarthTileSetUtil.getTileBounds(aEarthTileSet, aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), new TLcdGeodeticReference());
        // Masks that do not touch the tile are dropped before the more costly per-mask visibility
        // test.
        meshElevationMasks = meshElevationMasks.stream().filter(mask -> mask.getBounds().interacts2D(tileBounds)).collect(Collectors.toList());
        // Clip rectangle covering the whole view, in pixels, from (0,0) to (width,height).
        ILcdBounds viewClip = new TLcdXYBounds(0, 0, aContext.getView().getWidth(), aContext.getView().getHeight());
        for (int i = 0; i < meshElevationMasks.size(); i++) {
          TLinMeshElevationMask meshElevationMask = meshElevationMasks.get(i);
          ILcdBounds maskBounds = meshElevationMask.getBounds();
          boolean maskVisible = TLinObjectCollector.isPotentiallyVisible(maskBounds, aContext, null, viewClip, 0, 0, 0);
          if (maskVisible && maskBounds.interacts2D(tileBounds)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  private boolean isTileBoundsVisible(ALcdEarthTile aTile, ALspViewXYZWorldTransformation aV2w, ILcdXYZWorldReference aWorldRef, double aScale) {

    // Both checks guard the assumption that tile bounds, view transformation and cached OBBs are
    // expressed in the culler's own world reference.
    if (!isSameReference(aTile.getGeoReference())) {
      throw new IllegalArgumentException("Invalid tile reference: expected=" + xyzWorldReference + ", actual=" + aTile.getGeoReference());
    }

    if (!isSameReference(aWorldRef)) {
      throw new IllegalArgumentException("Invalid view reference: expected=" + xyzWorldReference + ", actual=" + aWorldRef);
    }

    //Optimization: cache the tile's visibility
    CachedTileVisibility cachedResult = (CachedTileVisibility) aTile.getCachedObject(VISIBILITY_CACHE_KEY);
    Object v2wId = aV2w.getIdentifier();
    //Note: results are only cached and reused when there is no clip
    Rectangle2D clip = aV2w.getClip();
    // A clipped view may hide a tile that the unclipped view shows, so cached results are neither
    // read nor written while a clip is set.
    if (cachedResult != null && clip == null &&
        cachedResult.matchesView(v2wId, aScale)) {
      return cachedResult.visible;
    }

    ILcdBounds bounds = getCullingBounds(aTile, aWorldRef, aScale);
    // The frustum is clipped to the view's clip, so a result computed here depends on the clip,
    // which is why it is only cached when there is none.
    TLspFrustum frustum = TLinContextUtilities.getClippedFrustum(aV2w);

    boolean isVisible;
    // Horizon culling only applies to a geocentric world seen through a 3D transformation; other
    // combinations are tested against the frustum alone.
    if (aWorldRef instanceof ILcdGeocentricReference && aV2w instanceof TLspViewXYZWorldTransformation3D) {
      // The cached OBB is only used when the terrain is not exaggerated.
      TLinOBB obb = aScale != 1 ? null : (TLinOBB) aTile.getCachedObject(OBB_CACHE_KEY);
      if (obb != null) {
        // Cheap coarse OBB test first, then the axis-aligned bounds test, and the horizon test
        // only when both pass.
        isVisible = FrustumObbVisibility.isCoarselyVisible(frustum, obb) &&
                    frustum.isBoundsVisible(bounds) && !TLinGeocentricCullingUtil.isOBBBehindHorizon((ILcdGeocentricReference) aWorldRef, (TLspViewXYZWorldTransformation3D) aV2w, obb);
      } else {
        isVisible = frustum.isBoundsVisible(bounds) && !TLinGeocentricCullingUtil.isBoundsBehindHorizon((ILcdGeocentricReference) aWorldRef, (TLspViewXYZWorldTransformation3D) aV2w, bounds);
      }
    } else {
      isVisible = frustum.isBoundsVisible(bounds);
    }

    if (clip == null) {
      cachedResult = new CachedTileVisibility(isVisible, v2wId, aScale);
      aTile.insertIntoCache(VISIBILITY_CACHE_KEY, cachedResult);
    }

    return isVisible;
  }

  /**
   * Returns the axis-aligned bounding box for the given tile for the given reference.
   *
   * @param aTile     The tile to get the axis-aligned bounding box for.
   * @param aWorldRef The world reference for which to get the bounding-box.
   * @param aScale    The altitude exaggeration factor to apply.
   * @return The tile's axis-aligned bounding box.
   */
  public static ILcdBounds getCullingBounds(ALcdEarthTile aTile, ILcdXYZWorldReference aWorldRef, double aScale) {
    // One bounds entry per tile; computing bounds for a different factor replaces the entry, so
    // alternating factors recompute every time.
    BoundsAndScale boundsAndScale = (BoundsAndScale) aTile.getCachedObject(AABB_CACHE_KEY);
    if (boundsAndScale != null && boundsAndScale.getScale() == aScale) {
      return boundsAndScale.getBounds();
    }

    // A factor of 1 means no exaggeration, so the tile's own bounds are reused as they are.
    if (aScale == 1.0) {
      boundsAndScale = new BoundsAndScale(aTile.getBounds(), aScale);
    } else if (aWorldRef instanceof ILcdGeocentricReference) {
      // On a geocentric globe exaggeration pushes vertices outward along the surface normal, so a
      // simple z scaling does not work and the bounds are rebuilt from the scaled vertices.
      ILcdBounds cull_bounds = TileBoundsCalculator.computeTileBounds(aTile, aScale);
      boundsAndScale = new BoundsAndScale(cull_bounds, aScale);
    } else {
      ILcdBounds worldBounds = aTile.getBounds();
      TLcdXYZBounds cull_bounds = new TLcdXYZBounds();
      // In a flat world only z is scaled: a box at z=10 with depth 50 and factor 3 becomes a box
      // at z=30 with depth 150, while x, y, width and height stay unchanged.
      cull_bounds.move3D(worldBounds.getLocation().getX(), worldBounds.getLocation().getY(), worldBounds.getLocation().getZ() * aScale);
      cull_bounds.setWidth(worldBounds.getWidth());
      cull_bounds.setHeight(worldBounds.getHeight());
      cull_bounds.setDepth(worldBounds.getDepth() * aScale);
      boundsAndScale = new BoundsAndScale(cull_bounds, aScale);
    }

    aTile.insertIntoCache(AABB_CACHE_KEY, boundsAndScale);
    return boundsAndScale.getBounds();
  }

  // Compares the references by identity or by equality
  private boolean isSameReference(Object aGeoReference) {
    // The identity test is a quick path before equals; a null argument yields false unless equals
    // treats it otherwise.
    return xyzWorldReference == aGeoReference || xyzWorldReference.equals(aGeoReference);
  }

  /**
   * Pairs cached bounds with the exaggeration factor they were computed for, so getCullingBounds
   * can tell whether a cache entry is still valid.
   */
  public static class BoundsAndScale {
    private final ILcdBounds fBounds;
    private final double scale;

    public BoundsAndScale(ILcdBounds aBounds, double aScale) {
      fBounds = aBounds;
      scale = aScale;
    }

    public ILcdBounds getBounds() {
      return fBounds;
    }

    public double getScale() {
      return scale;
    }
  }
}
