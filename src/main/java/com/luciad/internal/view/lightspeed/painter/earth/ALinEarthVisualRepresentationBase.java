package com.luciad.internal.view.lightspeed.painter.earth;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.util.memory.ALinReferenceCounted;
import com.luciad.internal.view.TLinIntersectionUtil;
import com.luciad.internal.view.lightspeed.painter.earth.ALinEarthVisualRepresentationProviderBase.BaseConfig;
import com.luciad.internal.view.lightspeed.painter.raster.ILinRasterVisualRepresentation;
import com.luciad.internal.view.lightspeed.painter.raster.TLinRasterStyleInfo;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.Collections;
import java.util.List;

public abstract class ALinEarthVisualRepresentationBase extends ALinReferenceCounted implements ILinRasterVisualRepresentation {

  private TLinRasterStyleInfo styleInfo;
  private BaseConfig baseConfig;

  private final TLinEarthTiledClipMap clipMap;
  private final ILinEarthTilePainter tilePainter;

  /**
   * Constructs a new earth visual representation configured to paint the given
   * {@code styleInfo} based on the given configuration.
   */
  protected ALinEarthVisualRepresentationBase(TLinRasterStyleInfo styleInfo,
                                              BaseConfig baseConfig,
                                              TLinEarthTiledClipMap clipMap,
                                              ILinEarthTilePainter tilePainter) {
    this.styleInfo = styleInfo;
    this.baseConfig = baseConfig;
    this.clipMap = clipMap;
    this.tilePainter = tilePainter;
  }

  /**
   * Sets the style info to use to paint this visual representation.
   */
  protected void setStyleInfo(TLinRasterStyleInfo styleInfo) {
    this.styleInfo = styleInfo;
  }

  /**
   * Returns the raster style info represented by this visual representation.
   */
  @Override
  public TLinRasterStyleInfo getRasterStyleInfo() {
    return styleInfo;
  }

  public Object getDomainObject() {
    return styleInfo.getDomainObject();
  }

  /**
   * Returns the clip map used internally to collect the visible tiles.
   */
  public TLinEarthTiledClipMap getClipMap() {
    return clipMap;
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aGLDrawable, TLspPaintPass aPaintPass, TLspContext aContext) {
    return paintObject(aGLDrawable, styleInfo, aPaintPass, aContext);
  }

  @Override
  public void unlockResources() {
    unlockResources(clipMap);
  }

  @Override
  public void cancelTiles() {
    clipMap.cancelTiles();
  }

  @Override
  public final void release() {
    release(null);
  }

  protected void doRelease(Object aReleaseContext) {
    // Dropping the clip map reference here pairs with the tryRetain and release calls in
    // paintObject, so the clip map is freed only once no paint holds it.
    clipMap.release();
  }

  /**
   * Delegates to {@link TLinEarthTiledClipMap#updateTiles(TLspPaintPass, TLspContext)}. This
   * method can be used by subclasses to hook into the default implementation.
   */
  protected boolean updateClipmapTiles(TLinEarthTiledClipMap clipmap, ILcdGLDrawable aDrawable, TLspPaintPass aPaintPass, TLspContext aContext) {
    return clipmap.updateTiles(aPaintPass, aContext);
  }

  /**
   * Paints the tiles maintained by the given clip map. The default implementation
   * delegates to {@link ILinEarthTilePainter#paintTiles}.
   * This method can be used by subclasses to hook into the default implementation.
   */
  protected TLspPaintProgress paintClipmap(TLinEarthTiledClipMap clipmap, ILcdGLDrawable aDrawable, TLinRasterStyleInfo aStyleInfo, TLspPaintPass aPaintPass, TLspContext aContext) {
    return tilePainter.paintTiles(aDrawable, this, clipmap.getTileSet(), clipmap.getVisibleTiles(), aPaintPass, aContext);
  }

  /**
   * Callback to update the visual representation based on the given configuration.
   *
   * @param baseConfig The base configuration for the earth visual representation.
   * @return {@code true} if the update was successful, {@code false} if not.
   */
  public boolean update(BaseConfig baseConfig, TLspContext aContext) {
    // The new configuration is stored only after the clip map accepted it. On failure the previous
    // baseConfig stays in place and the caller gets false.
    if (!updateClipmap(clipMap, styleInfo, baseConfig, aContext)) {
      return false;
    }
    this.baseConfig = baseConfig;

    return true;
  }

  /**
   * Validates the given clip map and updates it based on the given configuration.
   * This method can be used by subclasses to hook into the default implementation.
   */
  protected boolean updateClipmap(TLinEarthTiledClipMap clipmap,
                               TLinRasterStyleInfo styleInfo,
                               BaseConfig baseConfig,
                               TLspContext aContext) {
    // Clipmap must be compatible with the current context
    if (!isClipmapValid(clipmap, styleInfo, aContext)) {
      return false;
    }

    // Update the clipmap configuration
    ILinEarthTileSelectionAlgorithm algorithm = clipmap.getTileSelectionAlgorithm();
    // Only the tile selection algorithms recognised here receive configuration. Any other
    // algorithm type passes validation unchanged.
    if (algorithm instanceof TLinEarthDefaultTileSelectionAlgorithm) {
      configureDefaultTileSelectionAlgorithm((TLinEarthDefaultTileSelectionAlgorithm) algorithm, baseConfig);
    }

    if (algorithm instanceof TerrainTileSelectionAlgorithm) {
      ((TerrainTileSelectionAlgorithm) algorithm).setOnTerrain(baseConfig.isOnTerrain());
    }

    return true;
  }

  /**
   * Returns {@code true} if the clipmap is compatible with the current painting
   * environment, more specifically the supplied context. Otherwise returns {@code false}.
   */
  protected boolean isClipmapValid(TLinEarthTiledClipMap clipmap,
                                   TLinRasterStyleInfo styleInfo,
                                   TLspContext aContext) {
    // A clip map without algorithm isn't useful
    if (clipmap.getTileSelectionAlgorithm() == null) {
      return false;
    }

    // 3D with a 2D algorithm not supported
    boolean is3D = aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
    // The selection algorithm has to match the view's dimensionality. A 2D algorithm under a 3D
    // transformation, or a terrain algorithm under a 2D one, makes the clip map unusable for this
    // context.
    if (is3D && clipmap.getTileSelectionAlgorithm() instanceof TileSelectionAlgorithm2D) {
      return false;
    }

    // 2D with a terrain algorithm not supported
    if (!is3D && clipmap.getTileSelectionAlgorithm() instanceof TerrainTileSelectionAlgorithm) {
      return false;
    }

    // Check context-aware property
    if (clipmap.getTileSelectionAlgorithm() instanceof ContextAwareTileSelectionAlgorithm && !ContextAwareTileSelectionAlgorithm.isContextSupported(aContext)) {
      return false;
    }

    return true;
  }

  /**
   * Configures the given {@code TLinEarthDefaultTileSelectionAlgorithm} instance based
   * on the given configuration properties.
   */
  protected final void configureDefaultTileSelectionAlgorithm(TLinEarthDefaultTileSelectionAlgorithm algorithm, BaseConfig aConfig) {
    algorithm.setClipRegionSize(aConfig.getClipRegionSize());
    algorithm.setClipCenterMode(aConfig.getClipCenterMode());
    algorithm.setClipLevelMode(aConfig.getClipLevelMode());
  }

  public Object getActiveTilesTimeStamp(TLspContext aContext, boolean aVisibleOnly) {
    if (clipMap != null && isClipmapValid(clipMap, styleInfo, aContext)) {
      return aVisibleOnly? clipMap.getVisibleTilesTimestamp() : clipMap.getTilesTimestamp();
    }
    else {
      // An invalid or absent clip map yields an empty list as the timestamp, so callers always
      // receive a non-null value.
      return Collections.emptyList();
    }
  }

  public List<ALcdEarthTile> getActiveTiles(TLspContext aContext, boolean aVisibleOnly, Object[] aTimeStamp) {
    if (clipMap != null && isClipmapValid(clipMap, styleInfo, aContext)) {
      if (aTimeStamp != null) {
        // The timestamp is written into slot 0 of the caller's one-element array, so the caller
        // gets it alongside the tile list. A null array skips this, and aTimeStamp is left
        // untouched when the clip map is invalid.
        aTimeStamp[0] = aVisibleOnly? clipMap.getVisibleTilesTimestamp() : clipMap.getTilesTimestamp();
      }
      return aVisibleOnly? clipMap.getVisibleTiles() : clipMap.getTiles();
    }
    else {
      return Collections.emptyList();
    }
  }

  /**
   * Returns the configuration properties used to configure this instance.
   */
  public BaseConfig getBaseConfig() {
    return baseConfig;
  }

  /**
   * Returns the tile painter that is used to paint the tiles of this representation.
   */
  public ILinEarthTilePainter getTilePainter() {
    return tilePainter;
  }

  /**
   * Unlocks any locked resources held by the given clipmap.
   */
  protected void unlockResources(TLinEarthTiledClipMap clipMap) {
    clipMap.unlockResources();
  }

  /**
   * Callback method to paint the object based on the raster style info of this representation.
   *
   * @param aContext              The context in which the object is collected and painted
   */
  protected TLspPaintProgress paintObject(ILcdGLDrawable aGLDrawable, TLinRasterStyleInfo aStyleInfo, TLspPaintPass aPaintPass, TLspContext aContext) {
    // The two-context overload is called with the field styleInfo, so the aStyleInfo argument is
    // not used here. The same context serves for collecting and for painting.
    return paintObject(aGLDrawable, styleInfo, aPaintPass, aContext, aContext);
  }

  /**
   * Callback method to paint the object based on the given raster style info.
   *
   * @param aContextForCollecting The context in which the object is collected
   * @param aContextForPainting   The context in which the object is painted
   */
  protected TLspPaintProgress paintObject(ILcdGLDrawable aGLDrawable,
                                 TLinRasterStyleInfo aStyleInfo,
                                 TLspPaintPass aPaintPass, TLspContext aContextForCollecting, TLspContext aContextForPainting) {
    TLinEarthTiledClipMap clipmap = clipMap;
    // The clip map is retained for the length of the paint, so a concurrent release cannot free it
    // mid-paint. A failed retain yields INDETERMINATE rather than painting a released clip map.
    if (!clipmap.tryRetain()) {
      // Another thread wants to release or already released the clipmap
      return TLspPaintProgress.INDETERMINATE;
    }

    try {
      return paintObject(aGLDrawable, aStyleInfo, aPaintPass, aContextForCollecting, aContextForPainting, clipmap);
    }
    finally {
      // Every successful tryRetain is balanced here, even when painting throws.
      clipmap.release();
    }
  }

  /**
   * Paints the given context and style on the given clip map and returns the paint progress.
   *
   * @param aContextForCollecting The context in which the object is collected
   * @param aContextForPainting   The context in which the object is painted
   */
  protected TLspPaintProgress paintObject(ILcdGLDrawable aGLDrawable,
                                          TLinRasterStyleInfo aStyleInfo,
                                          TLspPaintPass aPaintPass,
                                          TLspContext aContextForCollecting,
                                          TLspContext aContextForPainting,
                                          TLinEarthTiledClipMap clipmap) {
    // Update tile collection and paint tiles. Combine painting progress.
    boolean complete = updateClipmapTiles(clipmap, aGLDrawable, aPaintPass, aContextForCollecting);
    // Painting runs even when tile collection is incomplete. The progress is COMPLETE only when
    // both steps report completion.
    complete &= paintClipmap(clipmap, aGLDrawable, aStyleInfo, aPaintPass, aContextForPainting).isComplete();
    return complete ? TLspPaintProgress.COMPLETE : TLspPaintProgress.INDETERMINATE;
  }

  /**
   * Tests whether a ray with the given origin and direction point in EWC intersects this object instance.
   * If true, the intersection point is stored in the supplied result buffer.
   *
   * @param aRayOrigin    the ray origin
   * @param aRayDirection the ray direction
   * @param aContext      the context in which the picking occurs
   * @param aResult       a result buffer in which the intersection point is stored
   * @return true in case of intersection, false otherwise
   */
  public boolean getRayIntersectionWithDir(ILcdPoint aRayOrigin, ILcdPoint aRayDirection, TLspContext aContext, ILcd3DEditablePoint aResult) {
    // The intersection info comes from the tile painter, so its layout matches what that painter's
    // intersector fills in.
    TileRayIntersector.IntersectionInfo info = tilePainter.createIntersectionInfo();
    boolean isect = getRayIntersectionWithDir(aRayOrigin, aRayDirection, aContext, tilePainter, info);
    if (isect) {
      info.computeIntersectionPoint(aRayOrigin, aRayDirection, aResult);
    }
    return isect;
  }

  /**
   * Tests whether a ray with the given origin and direction point in EWC intersects this object instance.
   * If true, the intersection info is stored in the supplied result buffer.
   *
   * @param aRayOrigin    the ray origin
   * @param aRayDirection the ray direction
   * @param aContext      the context in which the picking occurs
   * @param aIntersector  the tile intersector to use
   * @param aResult       a result buffer that holds the intersection info
   * @return true in case of intersection, false otherwise
   */
  protected boolean getRayIntersectionWithDir(ILcdPoint aRayOrigin, ILcdPoint aRayDirection,
                                              TLspContext aContext, TileRayIntersector aIntersector,
                                              TileRayIntersector.IntersectionInfo aResult) {
    // Retrieve tiles from the clip map.
    TLinEarthTiledClipMap clipmap = clipMap;
    if (clipmap == null || !isClipmapValid(clipmap, styleInfo, aContext)) {
      return false;
    }

    // No collected tiles yet, for example before the first paint, means nothing can be hit.
    TLinEarthTiledClipMap.CollectedTiles tiles = clipmap.getCollectedTiles();
    if (tiles == null) {
      return false;
    }

    // Test intersection of the ray with the tiles.
    boolean rayInView = isRayInView(aRayOrigin, aRayDirection, tiles.getCamera());
    // A ray that starts at the eye and goes into the frustum only needs the visible tiles. Any
    // other ray, for example one from a different viewpoint, has to be tested against every
    // collected tile.
    List<ALcdEarthTile> intersectedTiles = rayInView ? tiles.getVisibleTiles() : tiles.getTiles();
    if (intersectedTiles == null) {
      return false;
    }

    double maxT = Double.MAX_VALUE;
    ILcdXYZWorldReference xyzWorldReference = aContext.getXYZWorldReference();
    if (xyzWorldReference instanceof ILcdGeocentricReference) {
      // With a geocentric world reference, the ray is cut against the plane through the world
      // origin whose normal is the ray origin itself. That plane splits off the far side of the
      // earth, so tiles beyond it are not picked.
      double planeT = TLinIntersectionUtil.linePlaneIntersectionWithDir(aRayOrigin.getX(), aRayOrigin.getY(), aRayOrigin.getZ(), 0.0,
              aRayOrigin.getX(), aRayOrigin.getY(), aRayOrigin.getZ(), aRayDirection.getX(), aRayDirection.getY(), aRayDirection.getZ());
      // Only a positive parameter counts: the plane cannot hold anything behind the ray origin, so
      // a zero or negative value leaves maxT unbounded.
      if (planeT > 0.0) {
        // Stretching the plane distance by 0.1% keeps tiles that lie just past the plane within
        // range. For example, a plane distance of 1000 gives maxT 1001.
        double much = 1.001;
        maxT = Math.min(maxT, planeT * much);
      }
    }

    boolean isect = false;
    int nbTiles = intersectedTiles.size();
    for (int i = 0; i < nbTiles; i++) {
      ALcdEarthTile tile = intersectedTiles.get(i);
      if (aIntersector.getRayIntersection(aRayOrigin, aRayDirection, tile, 0, maxT, aContext, aResult)) {
        // Each hit shrinks maxT to the hit distance, so later tiles only report a hit when it is
        // nearer. After the loop, aResult holds the closest intersection.
        maxT = aResult.rayDistance;
        isect = true;
      }
    }

    return isect;
  }

  private static boolean isRayInView(ILcdPoint aRayOrigin,
                                     ILcdPoint aRayDirection,
                                     ALspViewXYZWorldTransformation aViewToWorld) {
    if (aViewToWorld instanceof TLspViewXYZWorldTransformation3D) {
      TLspViewXYZWorldTransformation3D viewToWorld3D = (TLspViewXYZWorldTransformation3D) aViewToWorld;
      TLinVector3d rayDestination = new TLinVector3d(aRayOrigin);
      rayDestination.add(aRayDirection);
      // In 3D the ray counts as "in view" only when it starts exactly at the camera eye point and
      // one step along the direction lands inside the clipped frustum.
      return viewToWorld3D.getEyePoint().equals(aRayOrigin)
          && TLinContextUtilities.getClippedFrustum(aViewToWorld).isPointVisible(rayDestination);
    }
    else {
      // In 2D the ray counts as "in view" only when its origin is visible and it points straight
      // down along -Z. The components are compared exactly, so a direction that is not exactly (0,
      // 0, -1) falls back to all tiles.
      return aViewToWorld.getFrustum().isPointVisible(aRayOrigin) &&
          aRayDirection.getX() == 0.0 && aRayDirection.getY() == 0.0 && aRayDirection.getZ() == -1.0;
    }
  }

}
