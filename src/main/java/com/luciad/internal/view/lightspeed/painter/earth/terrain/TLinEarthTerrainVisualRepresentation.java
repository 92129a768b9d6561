/*
 * Terrain visual representation that keeps its style state on its tiled clip map and answers pick
 * queries against the terrain. The update and updateStyle methods accept a new setting only when
 * it matches the kind already built: whether elevation is enabled, or whether the texture set
 * holds elevation. Otherwise they return false so the caller can build a new representation. Style
 * updates store the Styles object on the clip map, push resolution settings into the clip map's
 * tile selection algorithm, and hand the style info to the base class last. Queries run in two
 * steps: queryTileSetInfo intersects a ray with the clip map's tiles to find the touched point,
 * then query reads the raster value at that point through the tile painter, which the casts
 * require to be a TLinEarthTerrainTilePainter.
 */
package com.luciad.internal.view.lightspeed.painter.earth.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.lightspeed.util.TLinHashableWeakReference;
import com.luciad.internal.lightspeed.view.geometry.GeometryIntersector;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.lightspeed.layer.raster.TLinTileSetWorldTouchInfo;
import com.luciad.internal.view.lightspeed.painter.earth.ALinEarthVisualRepresentationBase;
import com.luciad.internal.view.lightspeed.painter.earth.ALinEarthVisualRepresentationProviderBase;
import com.luciad.internal.view.lightspeed.painter.earth.ILinEarthTilePainter;
import com.luciad.internal.view.lightspeed.painter.earth.TLinEarthDefaultTileSelectionAlgorithm;
import com.luciad.internal.view.lightspeed.painter.earth.ILinEarthTileSelectionAlgorithm;
import com.luciad.internal.view.lightspeed.painter.earth.TLinEarthTiledClipMap;
import com.luciad.internal.view.lightspeed.painter.raster.ILinRasterPainterListener;
import com.luciad.internal.view.lightspeed.painter.raster.MosaicImageCache;
import com.luciad.internal.view.lightspeed.painter.raster.TLinRasterStyleInfo;
import com.luciad.internal.view.lightspeed.painter.raster.texture.TextureSet;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Visual representation of earth terrain, painted with a TLinEarthTerrainTilePainter.
 */
public class TLinEarthTerrainVisualRepresentation extends ALinEarthVisualRepresentationBase {

  /**
   * Replaced by update only while the elevation-enabled flag stays the same; otherwise the old
   * config is kept.
   */
  private TLinEarthTerrainVisualRepresentationProvider.TerrainConfig terrainConfig;
  private boolean dirty = false;
  private final List<ILinRasterPainterListener> rasterPainterListeners = new ArrayList<ILinRasterPainterListener>();

  private static final Object rasterFilterShaderKey = new TLinIdentityString("Raster image filter shader");

  private final Object[] weakSelfKey = {new TLinHashableWeakReference<TLinEarthTerrainVisualRepresentation>(this)};
  private final Object[] weakSelfShaderKey = {new TLinHashableWeakReference<TLinEarthTerrainVisualRepresentation>(this), rasterFilterShaderKey};

  public TLinEarthTerrainVisualRepresentation(TLinRasterStyleInfo aStyleInfo,
                                              ALinEarthVisualRepresentationProviderBase.BaseConfig aBaseConfig,
                                              TLinEarthTerrainVisualRepresentationProvider.TerrainConfig aTerrainConfig,
                                              TLinEarthTiledClipMap aClipMap,
                                              ILinEarthTilePainter aTilePainter) {
    super(aStyleInfo, aBaseConfig, aClipMap, aTilePainter);
    this.terrainConfig = aTerrainConfig;
  }

  public TLinEarthTerrainVisualRepresentationProvider.Styles getStyles() {
    return (TLinEarthTerrainVisualRepresentationProvider.Styles) getClipMap().getProperty(TLinEarthTerrainVisualRepresentationProvider.Styles.class);
  }

  public boolean update(TLinEarthTerrainVisualRepresentationProvider.TerrainConfig aTerrainConfig,
                        TLspContext aContext) {
    // Switching elevation on or off cannot be applied in place, so false is returned and the
    // stored config stays as it was.
    if (terrainConfig.isElevationEnabled() != aTerrainConfig.isElevationEnabled()) {
      return false;
    }
    terrainConfig = aTerrainConfig;
    return true;
  }

  public boolean updateStyle(TLinRasterStyleInfo aStyleInfo,
                             TLinEarthTerrainVisualRepresentationProvider.Styles aStyles,
                             TLinEarthTerrainVisualRepresentationProvider.TextureMosaicInfo aTextureMosaicInfo,
                             TLspContext aContext) {

    TLinEarthTiledClipMap clipMap = getClipMap();

    // The texture set is read without a null check, so this overload needs one stored under
    // textureSetKey; an elevation/colour mismatch returns false before any state is changed.
    TextureSet textureSet = (TextureSet) clipMap.getProperty(TLinEarthTerrainVisualRepresentationProvider.textureSetKey);
    if (textureSet.isElevation() != aTextureMosaicInfo.isElevation()) return false;

    // queryTileSetInfo and getStyles read the styles back from this same property, keyed by the
    // Styles class.
    clipMap.setProperty(TLinEarthTerrainVisualRepresentationProvider.Styles.class, aStyles);

    ILinEarthTileSelectionAlgorithm tsa = clipMap.getTileSelectionAlgorithm();
    configureTileSelectionAlgorithm(tsa, aStyles);

    // A new MosaicImageCache is installed on every call to this overload, even if the mosaic is
    // unchanged.
    textureSet.setMosaicSource(new MosaicImageCache(aTextureMosaicInfo.getMosaic()));

    // The base style info is set only after every check has passed, so a false return leaves it
    // untouched.
    super.setStyleInfo(aStyleInfo);

    return true;
  }

  /**
   * Works like the other overload but leaves the texture set and its mosaic source alone, so it
   * never returns false.
   */
  public boolean updateStyle(TLinRasterStyleInfo aStyleInfo,
                             TLinEarthTerrainVisualRepresentationProvider.Styles aStyles,
                             TLspContext aContext) {

    TLinEarthTiledClipMap clipMap = getClipMap();

    clipMap.setProperty(TLinEarthTerrainVisualRepresentationProvider.Styles.class, aStyles);

    ILinEarthTileSelectionAlgorithm tsa = clipMap.getTileSelectionAlgorithm();
    configureTileSelectionAlgorithm(tsa, aStyles);

    super.setStyleInfo(aStyleInfo);

    return true;
  }

  @Override
  protected boolean isClipmapValid(TLinEarthTiledClipMap aClipmap, TLinRasterStyleInfo aStyleInfo, TLspContext aContext) {
    // Check that the clipmap was created with the world reference of the context
    if (!aContext.getXYZWorldReference().equals(aClipmap.getTileReference())) {
      // Tile geometry of a clip map built for another world reference is in other coordinates, so
      // it is rejected before the base class checks run.
      return false;
    }

    return super.isClipmapValid(aClipmap, aStyleInfo, aContext);
  }


  /**
   * A null raster style leaves the resolution factors unchanged. Flatten is applied only to an
   * TLinEarthDefaultTileSelectionAlgorithm.
   */
  protected void configureTileSelectionAlgorithm(ILinEarthTileSelectionAlgorithm aAlgorithm,
                                                 TLinEarthTerrainVisualRepresentationProvider.Styles aStyles) {
    if (aStyles.getRasterStyle() != null) {
      aAlgorithm.setStartResolutionFactor(aStyles.getRasterStyle().getStartResolutionFactor());
      aAlgorithm.setLevelSwitchFactor(aStyles.getRasterStyle().getLevelSwitchFactor());
    }
    if (aAlgorithm instanceof TLinEarthDefaultTileSelectionAlgorithm) {
      ((TLinEarthDefaultTileSelectionAlgorithm) aAlgorithm).setFlatten(aStyles.isFlatten());
    }
  }

  /**
   * Unlocks all locked resources.
   *
   * @param aClipMap the clip map whose data should be unlocked.
   */
  @Override
  protected void unlockResources(TLinEarthTiledClipMap aClipMap) {
    super.unlockResources(aClipMap);

    // The texture set may be absent from the clip map, hence the null check before its locks are
    // cleared.
    TextureSet textureSet = (TextureSet) aClipMap.getProperty(TLinEarthTerrainVisualRepresentationProvider.textureSetKey);
    if (textureSet != null) {
      textureSet.setLockedTextures(Collections.emptySet(), Collections.emptySet());
    }
    // The property is reset to the shared empty reference rather than removed, so readers still
    // find a WeakReference, now to an empty list.
    aClipMap.setProperty(TLinEarthTerrainTilePainter.lastPaintedTilesKey, TLinEarthTerrainTilePainter.emptyLastPaintedTiles);
  }

  @Override
  public void addRasterPainterListener(ILinRasterPainterListener aPainterListener) {
    // Duplicates are not filtered; a listener added twice is stored twice.
    rasterPainterListeners.add(aPainterListener);
  }

  @Override
  public TLinTileSetWorldTouchInfo query(TLinVector3d aRayOrigin, TLinVector3d aRayDir, TLspContext aContext) {
    // Obtain the relevant intersection information
    TLinTileSetWorldTouchInfo touchInfo = queryTileSetInfo(aRayOrigin, aRayDir, aContext);
    // No terrain hit, an invalid clip map or a missing raster style all end the query here with
    // null.
    if (touchInfo == null) {
      return null;
    }

    // The hit tile and its texture coordinates were filled in by the painter's ray intersection in
    // queryTileSetInfo.
    GeometryIntersector.GeometryIntersectionInfo info = touchInfo.getTileIntersectionInfo();
    TLinEarthTerrainTilePainter tilePainter = (TLinEarthTerrainTilePainter) getTilePainter();

    // Obtain touch information at the texture coordinates where the ray intersected the tile.
    boolean gotRasterValue = tilePainter.getTextureTouchInfo(
        this, info.tile, info.texU, info.texV, aContext, touchInfo
    );

    // The painter returns false when texturing is off or none of the tile's texture keys has a
    // loaded image; the query then yields null even though a world point was found.
    if (!gotRasterValue) {
      return null;
    }

    return touchInfo;
  }

  /**
   * Returns the tile set touch information at the position where the given ray intersects the terrain,
   * or null if there is no such intersection. Only tile set information such as the intersected tile and
   * the touched world point is filled in; no raster values are obtained.
   */
  public final TLinTileSetWorldTouchInfo queryTileSetInfo(TLinVector3d aRayOrigin, TLinVector3d aRayDir, TLspContext aContext) {
    // Each check below returns null early, before any intersection work is done.
    TLinEarthTiledClipMap clipMap = getClipMap();
    if (clipMap == null) {
      return null;
    }

    // This check includes the world reference test above, so tiles built for another world
    // reference are not hit-tested.
    if (!isClipmapValid(clipMap, getRasterStyleInfo(), aContext)) {
      return null;
    }

    // Without styles or a raster style there is no elevation mode to report, so no touch info is
    // produced.
    TLinEarthTerrainVisualRepresentationProvider.Styles styles = (TLinEarthTerrainVisualRepresentationProvider.Styles) clipMap.getProperty(TLinEarthTerrainVisualRepresentationProvider.Styles.class);
    if (styles == null || styles.getRasterStyle() == null)
      return null;

    // If there are no tiles, we return null.
    List<ALcdEarthTile> tiles = clipMap.getTiles();
    if (tiles == null || tiles.isEmpty()) {
      return null;
    }

    TLinEarthTerrainTilePainter tilePainter = (TLinEarthTerrainTilePainter) getTilePainter();
    // The painter creates a GeometryIntersectionInfo, which this cast relies on; the intersection
    // later fills it with the hit tile and texture coordinates.
    GeometryIntersector.GeometryIntersectionInfo info = (GeometryIntersector.GeometryIntersectionInfo) tilePainter.createIntersectionInfo();

    // The base class runs the ray against the clip map's tiles through this painter, whose
    // getRayIntersection first tests a tile's bounding volume and only then its triangles.
    boolean intersects = getRayIntersectionWithDir(aRayOrigin, aRayDir, aContext, tilePainter, info);
    if (!intersects) {
      return null;
    }

    TLinTileSetWorldTouchInfo touchInfo = new TLinTileSetWorldTouchInfo();
    TLcdXYZPoint wp = new TLcdXYZPoint();
    // The touched world point is computed from the ray and the hit info rather than stored with
    // the tile.
    info.computeIntersectionPoint(aRayOrigin, aRayDir, wp);

    ILspWorldElevationStyle.ElevationMode elevationMode = styles.getRasterStyle() != null 
        ? styles.getRasterStyle().getElevationMode() : null;

    // Only tile set data is filled in here; query later adds raster values through
    // getTextureTouchInfo, which transforms this world point to the model reference.
    touchInfo.set(getDomainObject(), wp, elevationMode);
    touchInfo.setTileIntersectionInfo(info);

    return touchInfo;
  }
}
