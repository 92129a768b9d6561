package com.luciad.internal.view.lightspeed.painter.earth;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.util.memory.ALinReferenceCounted;
import com.luciad.internal.view.TLinIntersectionUtil;
import com.luciad.internal.view.lightspeed.painter.raster.ILinRasterVisualRepresentation;
import com.luciad.internal.view.lightspeed.painter.raster.TLinRasterStyleInfo;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.Collections;
import java.util.List;

/**
 * This class represents the visual representation of a raster dataset.
 */
public abstract class ALinEarthVisualRepresentationBase extends ALinReferenceCounted implements ILinRasterVisualRepresentation {

  private TLinRasterStyleInfo styleInfo;
  // Allow the VRep to look up settings from its parent painter
  private ALinEarthVisualRepresentationProviderBase.BaseConfig baseConfig;
  private final TLinEarthTiledClipMap clipMap;
  private final ILinEarthTilePainter tilePainter;

  protected ALinEarthVisualRepresentationBase(TLinRasterStyleInfo aStyleInfo,
                                              ALinEarthVisualRepresentationProviderBase.BaseConfig aBaseConfig,
                                              TLinEarthTiledClipMap aClipMap,
                                              ILinEarthTilePainter aTilePainter) {
    styleInfo = aStyleInfo;
    baseConfig = aBaseConfig;
    clipMap = aClipMap;
    tilePainter = aTilePainter;
  }

  /**
   * Sets a new style on this VRep.
   * Does not affect the clipmap/tileset, needs to be changed separately.
   */
  protected void setStyleInfo(TLinRasterStyleInfo aStyleInfo) {
    styleInfo = aStyleInfo;
  }

  /**
   * Gets the style info for this VRep.
   */
  @Override
  public TLinRasterStyleInfo getRasterStyleInfo() {
    return styleInfo;
  }

  /**
   * Gets the domain object for this VRep.
   */
  public Object getDomainObject() {
    return styleInfo.getDomainObject();
  }

  /**
   * Gets the clipmap for this VRep.
   */
  public TLinEarthTiledClipMap getClipMap() {
    return clipMap;
  }

  @Override
  public void unlockResources() {
    unlockResources(clipMap);
  }

  protected void unlockResources(TLinEarthTiledClipMap aClipMap) {
    aClipMap.unlockResources();
  }

  @Override
  public void cancelTiles() {
    clipMap.cancelTiles();
  }

  @Override
  public final void release() {
    release(null);
  }

  @Override
  protected void doRelease(Object aContext) {
    clipMap.release();
  }

  public boolean update(ALinEarthVisualRepresentationProviderBase.BaseConfig aBaseConfig, TLspContext aContext) {
    // If the clipmap no longer fits the context, the stored config is left unchanged and the
    // caller must recreate the visual representation.
    if (!updateClipmap(clipMap, styleInfo, aBaseConfig, aContext)) {
      return false;
    }
    // The config is stored only after the clipmap has accepted it, so it always matches what the
    // tile selection algorithm was configured with.
    baseConfig = aBaseConfig;
    return true;
  }


  /**
   * Update the given tile selection algorithm. Called when style or settings change, to make sure that the current clipmap still works.
   *
   * @param aClipmap    the tiled clipmap
   * @param aStyleInfo  the current style info
   * @param aBaseConfig the settings for this VRep
   * @param aContext    the current context
   * @return {@code true} if the clipmap is up to date, {@code false} if the clipmap needs to be recreated.
   */
  protected boolean updateClipmap(TLinEarthTiledClipMap aClipmap, TLinRasterStyleInfo aStyleInfo, ALinEarthVisualRepresentationProviderBase.BaseConfig aBaseConfig, TLspContext aContext) {
    if (!isClipmapValid(aClipmap, aStyleInfo, aContext)) {
      return false;
    }
    ILinEarthTileSelectionAlgorithm algorithm = aClipmap.getTileSelectionAlgorithm();
    // These checks are not exclusive, so an algorithm of both types would receive both the clip
    // settings and the terrain flag.
    if (algorithm instanceof TLinEarthDefaultTileSelectionAlgorithm) {
      configureDefaultTileSelectionAlgorithm((TLinEarthDefaultTileSelectionAlgorithm) algorithm, aBaseConfig);
    }
    if (algorithm instanceof EarthTileSelectionAlgorithm) {
      ((EarthTileSelectionAlgorithm) algorithm).setOnTerrain(aBaseConfig.isOnTerrain());
    }
    return true;
  }

  /**
   * To be overridden to validate any values in the style info against the clip map.
   *
   * @return true if clipmap is valid
   */
  protected boolean isClipmapValid(TLinEarthTiledClipMap aClipmap, TLinRasterStyleInfo aStyleInfo, TLspContext aContext) {
    if (aClipmap.getTileSelectionAlgorithm() == null) {
      return false;
    }
    // Any transformation other than the 3-D one counts as 2-D here, so a 2-D selection algorithm
    // is rejected in 3-D and the earth algorithm in 2-D, forcing the clipmap to be recreated when
    // the view switches dimension.
    boolean is3D = (aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D);
    if (is3D && aClipmap.getTileSelectionAlgorithm() instanceof Tile2DSelectionAlgorithm) {
      return false;
    }
    if (!is3D && aClipmap.getTileSelectionAlgorithm() instanceof EarthTileSelectionAlgorithm) {
      return false;
    }
    // An adaptive algorithm built earlier becomes invalid if the current context no longer
    // supports it.
    if (aClipmap.getTileSelectionAlgorithm() instanceof AdaptiveTileSelectionAlgorithm &&
        !AdaptiveTileSelectionAlgorithm.isSupported(aContext)) {
      return false;
    }
    return true;
  }

  /**
   * Configures the given default tile selection algorithm with the settings of the given configuration.
   */
  protected final void configureDefaultTileSelectionAlgorithm(TLinEarthDefaultTileSelectionAlgorithm aAlgorithm,
                                                              ALinEarthVisualRepresentationProviderBase.BaseConfig aBaseConfig) {
    aAlgorithm.setClipRegionSize(aBaseConfig.getClipRegionSize());
    aAlgorithm.setClipCenterMode(aBaseConfig.getClipCenterMode());
    aAlgorithm.setClipLevelMode(aBaseConfig.getClipLevelMode());
  }

  /**
   * Returns the tiles that are currently active
   *
   * @param aContext     the current context
   * @param aVisibleOnly only return the visible tiles if true, otherwise return all active tiles
   * @param aTimeStampSFCT an array of size 1.  Upon return, will contain the time stamp associated with the returned {@link List}.
   *                    If null, no time stamp is returned
   */
  public List<ALcdEarthTile> getActiveTiles(TLspContext aContext, boolean aVisibleOnly, Object[] aTimeStampSFCT) {
    // An invalid clipmap yields an empty list and leaves the time stamp array untouched, so
    // callers must not read a stale entry from it.
    if (clipMap == null || !isClipmapValid(clipMap, styleInfo, aContext)) {
      return Collections.emptyList();
    } else {
      if (aTimeStampSFCT != null) {
        // The time stamp is chosen to match the list that is returned, visible tiles or all tiles,
        // so callers can compare it with a later call of the same kind.
        aTimeStampSFCT[0] = aVisibleOnly ? clipMap.getVisibleTilesTimestamp() : clipMap.getTilesTimestamp();
      }
      return aVisibleOnly ? clipMap.getVisibleTiles() : clipMap.getTiles();
    }
  }

  public ILinEarthTilePainter getTilePainter() {
    return tilePainter;
  }

  public boolean getRayIntersectionWithDir(ILcdPoint aRayOrigin, ILcdPoint aRayDirection, TLspContext aContext, ILcd3DEditablePoint aResultSFCT) {
    // A fresh info object is created per call, so concurrent picks do not share intersection
    // state.
    TileIntersectionSupport.IntersectionInfo infoSFCT = tilePainter.createIntersectionInfo();
    boolean isect = getRayIntersectionWithDir(aRayOrigin, aRayDirection, aContext, tilePainter, infoSFCT);
    if (isect) {
      infoSFCT.getIntersectionPoint(aRayOrigin, aRayDirection, aResultSFCT);
    }
    return isect;
  }

  /**
   * Intersects the given ray with the currently active tiles of the clipmap.
   *
   * @param aRayOrigin              The origin of the ray.
   * @param aRayDirection           The direction of the ray as a vector.
   * @param aContext                The current context
   * @param aIntersectionSupport    An object that's able to perform the actual intersections with individual tiles.
   * @param aInfoSFCT               An SFCT info object to store the intersection information.
   * @return <code>true</code> if any intersection occurred, <code>false</code> otherwise.
   */
  protected boolean getRayIntersectionWithDir(ILcdPoint aRayOrigin,
                                              ILcdPoint aRayDirection,
                                              TLspContext aContext,
                                              TileIntersectionSupport aIntersectionSupport,
                                              TileIntersectionSupport.IntersectionInfo aInfoSFCT) {
    // The field is read once into a local so all checks and the tile query use the same clipmap.
    TLinEarthTiledClipMap clipmap = clipMap;
    if (clipmap == null || !isClipmapValid(clipmap, styleInfo, aContext)) {
      return false;
    }

    TLinEarthTiledClipMap.CollectedTiles tiles = clipmap.getCollectedTiles();
    if (tiles == null) {
      return false;
    }

    // Only a ray that matches the camera of the collected tiles can be limited to the visible
    // tiles; any other ray is tested against all tiles.
    boolean inView = isRayInView(aRayOrigin, aRayDirection, tiles.getCamera());
    List<ALcdEarthTile> activeTiles = inView ? tiles.getVisibleTiles() : tiles.getTiles();
    if (activeTiles == null) {
      return false;
    }

    double maxT = Double.MAX_VALUE;
    // In a geocentric reference, the search distance along the ray is limited
    // by intersecting the ray with a plane through the earth's center.
    ILcdXYZWorldReference xyzWorldReference = aContext.getXYZWorldReference();
    if (xyzWorldReference instanceof ILcdGeocentricReference) {
      // The plane has the ray origin as its normal and distance 0, so it passes through the
      // earth's center perpendicular to the line from center to origin; hits beyond it lie on the
      // far side of the globe.
      double planeT = TLinIntersectionUtil.linePlaneIntersectionWithDir(aRayOrigin.getX(), aRayOrigin.getY(), aRayOrigin.getZ(), 0,
                                                                        aRayOrigin.getX(), aRayOrigin.getY(), aRayOrigin.getZ(),
                                                                        aRayDirection.getX(), aRayDirection.getY(), aRayDirection.getZ());
      // A non-positive value means the plane is behind the origin or the ray is parallel to it,
      // and the search stays unbounded.
      if (planeT > 0) {
        // For example, a plane hit at t = 1000 allows hits up to t = 1001.
        maxT = Math.min(maxT, planeT * 1.001); // Take a 0.1 percent safety margin
      }
    }

    boolean isect = false;
    int nbTiles = activeTiles.size();
    for (int i = 0; i < nbTiles; i++) {
      ALcdEarthTile tile = activeTiles.get(i);
      if (aIntersectionSupport.getRayIntersection(aRayOrigin, aRayDirection, tile, 0, maxT, aContext, aInfoSFCT)) {
        // Each hit shrinks the search range to its own distance, so later tiles can only report
        // closer hits and the info ends up holding the nearest one.
        maxT = aInfoSFCT.t;
        isect = true;
      }
    }
    return isect;
  }

  /**
   * Checks whether the ray starts at the eye point and points into the view (3D),
   * or starts at a visible point and points straight down (2D).
   */
  private static boolean isRayInView(ILcdPoint aRayOrigin, ILcdPoint aRayDirection, ALspViewXYZWorldTransformation aV2W) {
    if (aV2W instanceof TLspViewXYZWorldTransformation3D) {
      TLspViewXYZWorldTransformation3D v2w3D = (TLspViewXYZWorldTransformation3D) aV2W;
      TLinVector3d rayDestination = new TLinVector3d(aRayOrigin);
      rayDestination.add(aRayDirection);
      // In 3-D the ray must start exactly at the eye and its end point origin plus direction must
      // lie in the clipped frustum.
      return v2w3D.getEyePoint().equals(aRayOrigin) && TLinContextUtilities.getClippedFrustum(aV2W).isPointVisible(rayDestination);
    } else {
      // The 2-D check needs the exact direction (0, 0, -1); any other downward vector, even if
      // parallel, is treated as not in view.
      return aV2W.getFrustum().isPointVisible(aRayOrigin) && aRayDirection.getX() == 0 && aRayDirection.getY() == 0 && aRayDirection.getZ() == -1;
    }
  }
}
