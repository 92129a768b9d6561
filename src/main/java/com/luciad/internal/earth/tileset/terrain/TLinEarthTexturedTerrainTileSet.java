package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.TLcdEarthTileSetCoverage;
import com.luciad.earth.tileset.datatype.TLcdEarthTextureData;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.earth.tileset.TLinSimpleTileSetCallback;
import com.luciad.internal.earth.tileset.util.ALinEarthCachingTileSet;
import com.luciad.internal.earth.tileset.util.TLinEarthCoalescingTileSetWrapper;
import com.luciad.internal.earth.tileset.util.TLinEarthWeakMemoryCachingTileSet;
import com.luciad.internal.earth.tileset.util.TileLifeCycle;
import com.luciad.internal.earth.tileset.util.TileRequest;
import com.luciad.internal.earth.tileset.util.TileRequestQueue;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.util.TLinMath;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;
import java.util.Collection;

/**
 * <p>Implementation of a textured terrain tile set. It combines a geometry tile set, an elevation tile set
 * and a texture tile set, which must all have the same tile grid structure, and adds a textured geometry
 * coverage on top of them.
 * </p>
 * <p>If no geometry tile set is provided, the terrain geometry is derived from the elevation tile set.
 * If no elevation tile set is provided, the elevation coverage is derived from the geometry tile set.</p>
 * <p>The textured geometry coverage uses the tile grid of the geometry coverage. Its textures are taken
 * from a coarser level of the texture tile set when the terrain texture resolution is lower than the
 * native texture resolution.
 * </p>
 */
public class TLinEarthTexturedTerrainTileSet implements ILinEarthTerrainTileSet {

  private final ILcdEarthTileSet geometryTileSet;
  private final ILcdEarthRasterTileSetCoverage geometryCoverage;

  private final ILcdEarthTileSet textureTileSet;
  private final ILcdEarthRasterTileSetCoverage textureCoverage;

  private final ILcdEarthTileSet elevationTileSet;
  private final ILcdEarthRasterTileSetCoverage elevationCoverage;

  private TerrainTileSetState terrainState;
  private final WeakReference<TerrainTileSetState> terrainStateRef;

  private final TexturedGeometryCoverage texturedGeometryCoverage;
  private final TLinEarthElevationDataGeometryTileSet elevationDataGeometryTileSet;
  private final ALinEarthCachingTileSet elevationCachingTileSet;
  private final ALinEarthCachingTileSet textureCachingTileSet;

  private long tileLifeTime = 10000;

  private final ILinEarthTerrainTileFactory terrainTileFactory;

  private final TileRequestQueue<TileLifeCycle> pendingRequests = new TileRequestQueue<TileLifeCycle>();

  /**
   * Creates a textured terrain tile set based on an elevation tile set and a texture tile set.
   *
   * @param aElevationTileSet      The elevation tile set used to calculate the terrain geometry. It must not be <code>null</code>.
   * @param aElevationCoverage     The elevation coverage of the aElevationTileSet to use. It must not be <code>null</code>.
   * @param aTextureTileSet        The texture tile set used to compute the textures. It must not be <code>null</code>.
   * @param aTextureCoverage       The texture coverage of the aTextureTileSet to use. It must not be <code>null</code>.
   * @param aModelReference        The model reference that must be used.
   * @param aGeometryTileFactory   The tile factory which creates the terrain geometry based on the elevation tile set.
   * @param aTerrainTileFactory    The TerrainTileFactory that creates the textured terrain tiles.
   */
  public TLinEarthTexturedTerrainTileSet(ILcdEarthTileSet aElevationTileSet,
                                         ILcdEarthRasterTileSetCoverage aElevationCoverage,
                                         ILcdEarthTileSet aTextureTileSet,
                                         ILcdEarthRasterTileSetCoverage aTextureCoverage,
                                         ILcdGeoReference aModelReference,
                                         com.luciad.internal.earth.tileset.terrain.ILinEarthElevationGeometryTileFactory aGeometryTileFactory,
                                         ILinEarthTerrainTileFactory aTerrainTileFactory) {
    if (aElevationTileSet == null || aElevationCoverage == null) {
      throw new IllegalArgumentException("The elevation tileset must not be null");
    }
    if (aTextureTileSet == null || aTextureCoverage == null) {
      throw new IllegalArgumentException("The texture tileset must not be null");
    }

    terrainTileFactory = aTerrainTileFactory;

    this.elevationTileSet = aElevationTileSet;
    this.elevationCoverage = aElevationCoverage;
    this.textureTileSet = aTextureTileSet;
    this.textureCoverage = aTextureCoverage;

    //convert elevation set to geometry set
    // Wrap the tile set with a coalescing tile set.
    ILcdEarthTileSet terrainElevationSet = aElevationTileSet;
    // The elevation source is wrapped in a coalescing wrapper and then a weak memory cache;
    // clearCache and updateCache cast the cache delegate back to the coalescing wrapper, so this
    // order must stay.
    terrainElevationSet = new TLinEarthCoalescingTileSetWrapper(terrainElevationSet);

    // Add a caching tile set between the geometry and the elevation tile set.
    elevationCachingTileSet = new TLinEarthWeakMemoryCachingTileSet(terrainElevationSet, tileLifeTime);
    terrainElevationSet = elevationCachingTileSet;

    //geometry
    elevationDataGeometryTileSet = new TLinEarthElevationDataGeometryTileSet(terrainElevationSet, aElevationCoverage, aModelReference, aGeometryTileFactory);
    geometryTileSet = elevationDataGeometryTileSet;
    geometryCoverage = elevationDataGeometryTileSet.getGeometryCoverage();

    //texture
    ILcdEarthTileSet terrainTextureSet;
    ILcdEarthRasterTileSetCoverage terrainTextureSetCoverage;
    if (textureTileSet.isFormatSupported(textureCoverage, TLinEarthTileSetUtil.TEXTURE_FORMAT)) {
      terrainTextureSet = textureTileSet;
      terrainTextureSetCoverage = textureCoverage;
    } else if (textureTileSet.isFormatSupported(textureCoverage, TLinEarthTileSetUtil.IMAGE_FORMAT)) {
      TLinEarthImageToTextureTileSet imageToTextureTileSet = new TLinEarthImageToTextureTileSet(textureTileSet, textureCoverage);
      terrainTextureSet = imageToTextureTileSet;
      terrainTextureSetCoverage = imageToTextureTileSet.getTextureCoverage();
    } else {
      throw new IllegalArgumentException(
          "The texture tile set should support one of the following formats [" + TLinEarthTileSetUtil.IMAGE_FORMAT + ", " + TLinEarthTileSetUtil.TEXTURE_FORMAT + "]");
    }

    // Wrap the texture tile set with a coalescing tile set.
    terrainTextureSet = new TLinEarthCoalescingTileSetWrapper(terrainTextureSet);
    // Add a caching tile set between the geometry and the texture tile set.
    textureCachingTileSet = new TLinEarthWeakMemoryCachingTileSet(terrainTextureSet, tileLifeTime);
    terrainTextureSet = textureCachingTileSet;

    //Check tile grid structures
    if (!(tileSetsMatch(geometryTileSet, textureTileSet) && tileSetsMatch(geometryTileSet, elevationTileSet) && tileSetsMatch(elevationTileSet, textureTileSet))) {
      throw new IllegalArgumentException("The geometry, elevation and texture tileset should have the same tile grid structure (bounds, #levels, #rows and #columns)");
    }

    //texture coverage
    texturedGeometryCoverage = new TexturedGeometryCoverage(this, terrainTileFactory.getFormat());

    //Create the initial terrain state.
    setTerrainTextureResolution(128);
    // The state starts with textures enabled.
    terrainState = new TerrainTileSetState(geometryTileSet, geometryCoverage, elevationDataGeometryTileSet, terrainTextureSet, terrainTextureSetCoverage, true);
    // Life cycles only get a weak reference to the state, so dispose can clear it for requests
    // still running.
    terrainStateRef = new WeakReference<TerrainTileSetState>(terrainState);
  }

  /**
   * Creates a textured terrain tile set based on a geometry tile set and/or an elevation tile set, and a texture tile set.
   * At least one of the geometry and elevation tile sets must be provided.
   *
   * @param aGeometrySet          The geometry tile set used to calculate the terrain geometry. It can be <code>null</code>.
   * @param aGeometryTileSetCoverage The geometry coverage of the aGeometrySet to use. It can be <code>null</code>.
   * @param aElevationSet         The elevation tile set. It can be <code>null</code>.
   * @param aElevationTileSetCoverage    The elevation coverage of the aElevationSet to use. It can be <code>null</code>.
   * @param aTextureSet           The texture tile set used to compute the textures. It must not be <code>null</code>.
   * @param aTextureTileSetCoverage      The texture coverage of the aTextureSet to use. It must not be <code>null</code>.
   * @param aModelReference       The model reference that must be used.
   * @param aTerrainTileFactory   The TerrainTileFactory that creates the textured terrain tiles.
   */
  public TLinEarthTexturedTerrainTileSet(ILcdEarthTileSet aGeometrySet,
                                         ILcdEarthRasterTileSetCoverage aGeometryTileSetCoverage,
                                         ILcdEarthTileSet aElevationSet,
                                         ILcdEarthRasterTileSetCoverage aElevationTileSetCoverage,
                                         ILcdEarthTileSet aTextureSet,
                                         ILcdEarthRasterTileSetCoverage aTextureTileSetCoverage,
                                         ILcdGeoReference aModelReference,
                                         ILinEarthTerrainTileFactory aTerrainTileFactory) {
    this.terrainTileFactory = aTerrainTileFactory;

    boolean haveGeometry = aGeometrySet != null && aGeometryTileSetCoverage != null;
    boolean haveElevation = aElevationSet != null && aElevationTileSetCoverage != null;
    if (!haveGeometry && !haveElevation) {
      throw new IllegalArgumentException("Either the geometry or elevation tileset must not be null");
    }

    if (aTextureSet == null || aTextureTileSetCoverage == null) {
      throw new IllegalArgumentException("The texture tileset must not be null");
    }

    // A given geometry set is used as is, with no cache; coarser-level fallback in containsTile
    // only works when it is an elevation-data geometry set.
    if (haveGeometry) {
      geometryTileSet = aGeometrySet;
      geometryCoverage = aGeometryTileSetCoverage;
      if (geometryTileSet instanceof TLinEarthElevationDataGeometryTileSet) {
        elevationDataGeometryTileSet = (TLinEarthElevationDataGeometryTileSet) geometryTileSet;
      } else {
        elevationDataGeometryTileSet = null;
      }
      elevationCachingTileSet = null;
    } else {
      //convert elevation set to geometry set

      // Wrap the tile set with a coalescing tile set.
      ILcdEarthTileSet terrainElevationSet = aElevationSet;
      terrainElevationSet = new TLinEarthCoalescingTileSetWrapper(terrainElevationSet);

      // Add a caching tile set between the geometry and the elevation tile set.
      elevationCachingTileSet = new TLinEarthWeakMemoryCachingTileSet(terrainElevationSet, tileLifeTime);
      terrainElevationSet = elevationCachingTileSet;

      //geometry
      elevationDataGeometryTileSet = new TLinEarthElevationDataGeometryTileSet(terrainElevationSet, aElevationTileSetCoverage, aModelReference, 17);
      geometryTileSet = elevationDataGeometryTileSet;
      geometryCoverage = elevationDataGeometryTileSet.getGeometryCoverage();
    }

    //elevation model
    if (haveElevation) {
      this.elevationTileSet = aElevationSet;
      this.elevationCoverage = aElevationTileSetCoverage;
    } else {
      // Without elevation, the elevation coverage is derived from the geometry set.
      GeometryElevationTileSet geometryToElevationSet = new GeometryElevationTileSet(aGeometrySet, aGeometryTileSetCoverage, aModelReference);
      this.elevationTileSet = geometryToElevationSet;
      this.elevationCoverage = geometryToElevationSet.getElevationCoverage();
    }

    //texture
    this.textureTileSet = aTextureSet;
    this.textureCoverage = aTextureTileSetCoverage;
    ILcdEarthTileSet terrainTextureSet;
    ILcdEarthRasterTileSetCoverage terrainTextureSetCoverage;
    if (textureTileSet.isFormatSupported(textureCoverage, TLinEarthTileSetUtil.TEXTURE_FORMAT)) {
      terrainTextureSet = textureTileSet;
      terrainTextureSetCoverage = textureCoverage;
    } else if (textureTileSet.isFormatSupported(textureCoverage, TLinEarthTileSetUtil.IMAGE_FORMAT)) {
      TLinEarthImageToTextureTileSet imageToTextureTileSet = new TLinEarthImageToTextureTileSet(textureTileSet, textureCoverage);
      terrainTextureSet = imageToTextureTileSet;
      terrainTextureSetCoverage = imageToTextureTileSet.getTextureCoverage();
    } else {
      throw new IllegalArgumentException(
          "The texture tile set should support one of the following formats [" + TLinEarthTileSetUtil.IMAGE_FORMAT + ", " + TLinEarthTileSetUtil.TEXTURE_FORMAT + "]");
    }

    // Wrap the texture tile set with a coalescing tile set.
    terrainTextureSet = new TLinEarthCoalescingTileSetWrapper(terrainTextureSet);
    // Add a caching tile set between the geometry and the texture tile set.
    textureCachingTileSet = new TLinEarthWeakMemoryCachingTileSet(terrainTextureSet, tileLifeTime);
    terrainTextureSet = textureCachingTileSet;

    //Check tile grid structures
    if (!(tileSetsMatch(geometryTileSet, textureTileSet) && tileSetsMatch(geometryTileSet, elevationTileSet) && tileSetsMatch(elevationTileSet, textureTileSet))) {
      throw new IllegalArgumentException("The geometry, elevation and texture tileset should have the same tile grid structure (bounds, #levels, #rows and #columns)");
    }

    //texture coverage
    texturedGeometryCoverage = new TexturedGeometryCoverage(this, terrainTileFactory.getFormat());
    setTerrainTextureResolution(128);

    //Create the initial terrain state.
    terrainState = new TerrainTileSetState(geometryTileSet, geometryCoverage, elevationDataGeometryTileSet, terrainTextureSet, terrainTextureSetCoverage, true);
    terrainStateRef = new WeakReference<TerrainTileSetState>(terrainState);
  }

  protected final ILinEarthTerrainTileFactory getTerrainTileFactory() {
    return terrainTileFactory;
  }

  /**
   * Indicates whether terrain textures are enabled ({@code true}) or disabled ({@code false}).
   *
   * @return {@code true} if terrain textures are enabled, {@code false} otherwise.
   */
  public boolean isTerrainTexturesEnabled() {
    return terrainState.textureRequired;
  }

  /**
   * Sets whether terrain textures should be enabled ({@code true}) or disabled ({@code false}).
   *
   * @param aEnabled The new value for texturesEnabled.
   */
  public void setTerrainTexturesEnabled(boolean aEnabled) {
    terrainState.textureRequired = aEnabled;
  }

  /**
   * Sets the texture resolution of the underlying terrain models. The native texture resolution is halved
   * as long as the result stays at least the given resolution; -1 selects the native resolution.
   * A terrain texture level can never be finer than the texture tile set.
   *
   * @param aTextureResolution the texture resolution of the underlying terrain models
   * @throws IllegalArgumentException if the resolution is 0
   */
  public void setTerrainTextureResolution(int aTextureResolution) {
    texturedGeometryCoverage.updateTextureResolution(aTextureResolution, this);
  }

  /**
   * Returns the resolution of the textures that this tile set uses for the base level of terrain tiles.
   *
   * @return the resolution of the textures that this tile set uses for the base level of terrain tiles.
   */
  public int getTerrainTextureResolution() {
    return texturedGeometryCoverage.getTerrainTextureResolution();
  }

  public long getTileLifeTime() {
    return tileLifeTime;
  }

  /**
   * Sets the minimum time in milliseconds a cached tile stays in the cache. Default value is 10000.
   *
   * @param aTime the minimum time in milliseconds a cached tile stays in the cache.
   */
  public void setTileLifeTime(long aTime) {
    // The new lifetime is also pushed to the existing caches, not only used for later ones.
    tileLifeTime = aTime;
    if (textureCachingTileSet != null) {
      textureCachingTileSet.setCacheEntryLifeTime(aTime);
    }
    if (elevationCachingTileSet != null) {
      elevationCachingTileSet.setCacheEntryLifeTime(aTime);
    }
  }

  @Override
  public void clearCache() {
    // The caches are null when the geometry set was given directly.
    if (textureCachingTileSet != null) {
      textureCachingTileSet.clearCache();
      ((TLinEarthCoalescingTileSetWrapper) textureCachingTileSet.getDelegateTileSet()).reset();
    }
    if (elevationCachingTileSet != null) {
      elevationCachingTileSet.clearCache();
      ((TLinEarthCoalescingTileSetWrapper) elevationCachingTileSet.getDelegateTileSet()).reset();
    }
  }

  /**
   * Updates the cached tiles and resets the coalescing wrappers.
   */
  public void updateCache() {
    if (textureCachingTileSet != null) {
      textureCachingTileSet.updateCachedTiles();
      ((TLinEarthCoalescingTileSetWrapper) textureCachingTileSet.getDelegateTileSet()).reset();
    }
    if (elevationCachingTileSet != null) {
      elevationCachingTileSet.updateCachedTiles();
      ((TLinEarthCoalescingTileSetWrapper) elevationCachingTileSet.getDelegateTileSet()).reset();
    }
  }

  private boolean tileSetsMatch(ILcdEarthTileSet aTileSet1, ILcdEarthTileSet aTileSet2) {
    // Only level-0 row and column counts are compared, together with the level count and exact
    // bounds.
    return boundsMatch(aTileSet1.getBounds(), aTileSet2.getBounds()) && aTileSet1.getTileColumnCount(0) == aTileSet2
        .getTileColumnCount(0) && aTileSet1.getTileRowCount(0) == aTileSet2.getTileRowCount(0) && aTileSet1.getLevelCount() == aTileSet2.getLevelCount();
  }

  public boolean isFallbackForTerrainTiles() {
    return terrainState.fallbackForTerrainTiles;
  }

  public void setFallbackForTerrainTiles(boolean aFallbackForTerrainTiles) {
    terrainState.fallbackForTerrainTiles = aFallbackForTerrainTiles;
  }

  public boolean isAlwaysFallbackForTerrainTiles() {
    return terrainState.fallbackTileAvailable;
  }

  public void setAlwaysFallbackForTerrainTiles(boolean aFallbackForTerrainTiles) {
    terrainState.fallbackTileAvailable = aFallbackForTerrainTiles;
  }

  //----------------------------------------------------------------------------------------------------------
  // ILinEarthTerrainTileSet implementation
  //----------------------------------------------------------------------------------------------------------

  @Override
  public ILinEarthTexturedGeometryCoverage getTexturedGeometryCoverage() {
    return texturedGeometryCoverage;
  }

  public ILcdEarthRasterTileSetCoverage getElevationCoverage() {
    return elevationCoverage;
  }

  public ILcdEarthRasterTileSetCoverage getGeometryCoverage() {
    return geometryCoverage;
  }

  public ILcdEarthRasterTileSetCoverage getTextureCoverage() {
    return textureCoverage;
  }

  public ILcdEarthTileSet getTerrainTextureTileSet() {
    return terrainState.textureSet;
  }

  @Override
  public ILcdEarthRasterTileSetCoverage getTerrainTextureCoverage() {
    return terrainState.textureCoverage;
  }

  public ILcdEarthTileSet getTerrainGeometryTileSet() {
    return terrainState.geometrySet;
  }

  @Override
  public ILcdEarthRasterTileSetCoverage getTerrainGeometryCoverage() {
    return terrainState.geometryCoverage;
  }

  //----------------------------------------------------------------------------------------------------------
  // Private methods and inner classes
  //----------------------------------------------------------------------------------------------------------

  private static boolean boundsMatch(ILcdBounds aBounds1, ILcdBounds aBounds2) {
    // Bounds must match exactly, with no tolerance.
    return aBounds1.getLocation().getX() == aBounds2.getLocation().getX() &&
           aBounds1.getLocation().getY() == aBounds2.getLocation().getY() &&
           aBounds1.getWidth() == aBounds2.getWidth() &&
           aBounds1.getHeight() == aBounds2.getHeight();
  }

  //----------------------------------------------------------------------------------------------------------
  // ILcdEarthTileSet implementation
  //----------------------------------------------------------------------------------------------------------

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage,
                          int aLevel, long aTileX, long aTileY,
                          ILcdGeoReference aGeoReference,
                          TLcdEarthTileFormat aFormat,
                          TLcdEarthTileOperationMode aMode,
                          ILcdEarthTileSetCallback aCallback,
                          Object aContext) {
    // Coverages are compared by identity, so only the four coverage objects held by this tile set
    // are accepted; a failing request is reported through the callback instead of thrown.
    if (aCoverage != texturedGeometryCoverage &&
        aCoverage != elevationCoverage &&
        aCoverage != geometryCoverage &&
        aCoverage != textureCoverage) {
      TLinEarthTileSetUtil.reportTileOperationException(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext,
                                                        new IllegalArgumentException("invalid coverage [" + aCoverage + "]"));
      return;
    }

    if (!isGeoReferenceSupported(aCoverage, aGeoReference)) {
      TLinEarthTileSetUtil.reportTileOperationException(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext,
                                                        new IllegalArgumentException("unsupported geo reference [" + aGeoReference + "]"));
      return;
    }

    if (!isFormatSupported(aCoverage, aFormat)) {
      TLinEarthTileSetUtil.reportTileOperationException(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext,
                                                        new IllegalArgumentException("unsupported format [" + aFormat + "]"));
      return;
    }

    if (aCoverage.equals(texturedGeometryCoverage)) {
      int terrainTextureLevelDelta = texturedGeometryCoverage.getTextureLevelDelta(aLevel);
      ProduceTileLifeCycle lifeCycle;

      // A synchronous request is not put in the pending queue, so cancelTile cannot reach it.
      if (aMode == TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS) {
        // Synchronous: the request is not queued
        TileRequest request = new TileRequest(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCallback, aContext);
        lifeCycle = new ProduceTileLifeCycle(terrainStateRef, terrainTileFactory, request, aMode,
                                             terrainTextureLevelDelta);
      } else {
        // Asynchronous: the request is queued so that it can be cancelled
        TileRequestQueue.Request<TileLifeCycle> request = pendingRequests.addProduceIfAbsent(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback,
                                                                                                       aContext);
        lifeCycle = new ProduceTileLifeCycle(terrainStateRef, terrainTileFactory, request, aMode,
                                             terrainTextureLevelDelta);
        // The life cycle is attached to the queued request before initialize, so a cancel that
        // finds the request can reach its life cycle.
        request.set(lifeCycle);
      }

      lifeCycle.initialize();

    } else if (aCoverage == elevationCoverage) {
      // Elevation requests go through the cache when one exists, which is only when the geometry
      // was derived from elevation.
      ILcdEarthTileSet tileSet = (elevationCachingTileSet != null) ? elevationCachingTileSet : elevationTileSet;
      tileSet.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext);

    } else if (aCoverage == geometryCoverage) {
      geometryTileSet.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext);
    } else if (aCoverage == textureCoverage) {
      textureTileSet.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext);
    }
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY,
                         ILcdEarthTileSetCoverage aCoverage,
                         ILcdGeoReference aGeoReference,
                         TLcdEarthTileFormat aFormat,
                         ILcdEarthTileSetCallback aCallback,
                         Object aContext) {
    if (aCoverage == texturedGeometryCoverage) {
      Collection<TileRequestQueue.Request<TileLifeCycle>> requests = pendingRequests.cancelMatching(aLevel, aTileX, aTileY,
                                                                                                                aCoverage,
                                                                                                                aGeoReference, aFormat, aCallback,
                                                                                                                aContext);
      for (TileRequestQueue.Request<TileLifeCycle> request : requests) {
        // Only queued asynchronous requests are found here.
        request.get().cancel();
      }
    } else if (aCoverage == elevationCoverage) {
      ILcdEarthTileSet tileSet = (elevationCachingTileSet != null) ? elevationCachingTileSet : elevationTileSet;
      tileSet.cancelTile(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCallback, aContext);
    } else if (aCoverage == geometryCoverage) {
      geometryTileSet.cancelTile(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCallback, aContext);
    } else if (aCoverage == textureCoverage) {
      textureTileSet.cancelTile(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCallback, aContext);
    }
  }

  @Override
  public void dispose() {
    // The state reference is cleared so running life cycles find no state after dispose.
    geometryTileSet.dispose();
    textureTileSet.dispose();
    elevationTileSet.dispose();
    terrainStateRef.clear();
  }

  @Override
  public ILcdBounds getBounds() {
    return geometryTileSet.getBounds();
  }

  @Override
  public int getLevelCount() {
    return geometryTileSet.getLevelCount();
  }

  @Override
  public long getTileRowCount(int aLevel) {
    return geometryTileSet.getTileRowCount(aLevel);
  }

  @Override
  public long getTileColumnCount(int aLevel) {
    return geometryTileSet.getTileColumnCount(aLevel);
  }

  @Override
  public int getTileSetCoverageCount() {
    // Must match the number of cases in getTileSetCoverage.
    return 4;
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    switch (aIndex) {
    case 0:
      return texturedGeometryCoverage;
    case 1:
      return elevationCoverage;
    case 2:
      return textureCoverage;
    case 3:
      return geometryCoverage;
    default:
      return null;
    }
  }

  @Override
  public boolean containsTileSetCoverage(String aCoverageName) {
    for (int i = 0; i < getTileSetCoverageCount(); i++) {
      // A null name causes a NullPointerException here.
      if (aCoverageName.equals(getTileSetCoverage(i).getName())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(String aCoverageName) {
    for (int i = 0; i < getTileSetCoverageCount(); i++) {
      ILcdEarthTileSetCoverage coverage = getTileSetCoverage(i);
      if (aCoverageName.equals(coverage.getName())) {
        return coverage;
      }
    }
    return null;
  }

  private static class TexturedGeometryCoverage extends TLcdEarthTileSetCoverage implements ILinEarthTexturedGeometryCoverage {
    private final ILcdEarthRasterTileSetCoverage textureCoverage;
    private final ILcdEarthRasterTileSetCoverage geometryCoverage;
    private final int[] tileWidths;
    private final int[] tileHeights;
    private final double[] pixelDensities;
    private int textureLevelShift;

    public TexturedGeometryCoverage(TLinEarthTexturedTerrainTileSet aTexturedTerrainTileSet, TLcdEarthTileFormat aFormat) {
      super("Textured terrain geometry", ILcdEarthTileSetCoverage.CoverageType.GEOMETRY, aFormat, aTexturedTerrainTileSet.getGeometryCoverage().getNativeGeoReference());
      textureCoverage = aTexturedTerrainTileSet.getTextureCoverage();
      geometryCoverage = aTexturedTerrainTileSet.getGeometryCoverage();
      pixelDensities = new double[aTexturedTerrainTileSet.getLevelCount()];
      tileWidths = new int[aTexturedTerrainTileSet.getLevelCount()];
      tileHeights = new int[aTexturedTerrainTileSet.getLevelCount()];
      // Initialises the per-level arrays with the native resolution; the outer constructor later
      // applies its own resolution.
      updateTextureResolution(-1, aTexturedTerrainTileSet);
    }

    @Override
    public ILcdEarthRasterTileSetCoverage getTextureCoverage() {
      return this;
    }

    @Override
    public ILcdEarthRasterTileSetCoverage getGeometryCoverage() {
      return geometryCoverage;
    }

    @Override
    public double getPixelDensity(int aLevel) {
      return pixelDensities[aLevel];
    }

    @Override
    public int getTileWidth(int aLevel) {
      return tileWidths[aLevel];
    }

    @Override
    public int getTileHeight(int aLevel) {
      return tileHeights[aLevel];
    }

    public void updateTextureResolution(int aTextureResolution, ILcdEarthTileSet aTileSet) {
      // Zero would never stop the halving loop below, since any shift yields a value of at least
      // 0.
      if (aTextureResolution == 0)
        throw new IllegalArgumentException("Invalid resolution " + aTextureResolution);

      // -1 selects the native texture resolution, so no coarser texture level is used.
      if (aTextureResolution == -1) {
        textureLevelShift = 0;
      } else {
        int terrainTextureLevelDelta = 0;
        int level0TextureResolution = getBaseTextureResolution(0);

        // Halve the level-0 texture resolution while the result stays at least the requested
        // value, e.g. 256 with a request of 100 gives 256 -> 128, stops before 64, so the shift is
        // 1 and the terrain texture resolution is 128.
        while (level0TextureResolution >> (terrainTextureLevelDelta + 1) >= aTextureResolution) {
          terrainTextureLevelDelta++;
        }
        textureLevelShift = terrainTextureLevelDelta;
      }

      for (int level = 0; level < aTileSet.getLevelCount(); level++) {
        int terrainTextureLevelDelta = getTextureLevelDelta(level);

        // The texture tile at level minus delta covers 2^delta geometry tiles per axis, so each
        // geometry tile gets the texture width shifted right by delta, with a floor of 1 pixel.
        tileWidths[level] = Math.max(1, textureCoverage.getTileWidth(level - terrainTextureLevelDelta) >> terrainTextureLevelDelta);
        tileHeights[level] = Math.max(1, textureCoverage.getTileHeight(level - terrainTextureLevelDelta) >> terrainTextureLevelDelta);
        pixelDensities[level] = TLinEarthTileSetUtil.getPixelDensity(aTileSet, level, tileWidths[level], tileHeights[level]);
      }
    }

    public int getTerrainTextureResolution() {
      return getBaseTextureResolution(0) >> textureLevelShift;
    }

    public int getTextureLevelDelta(int aLevel) {
      // Levels shallower than the shift cannot take their texture from a coarser level, so the
      // delta is capped by the level itself; level 0 always uses delta 0.
      return Math.min(aLevel, textureLevelShift);
    }

    private int getBaseTextureResolution(int aLevel) {
      // The base resolution is the square root of the tile area, rounded up; width and height of
      // 256 and 128 give ceil(sqrt(32768)) = 182.
      return (int) Math.ceil(Math.sqrt(textureCoverage.getTileWidth(aLevel) * textureCoverage.getTileHeight(0)));
    }
  }

  @Override
  public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    ILcdEarthTileSetCoverage coverage = aTile.getTileSetCoverage();
    // Unlike the other coverages, the textured coverage is compared with equals.
    if (coverage.equals(texturedGeometryCoverage)) {
      ILinEarthTerrainTile oldTerrainTile = (ILinEarthTerrainTile) aTile;
      int terrainTextureLevelDelta = texturedGeometryCoverage.getTextureLevelDelta(aTile.getLevel());
      UpdateTileLifeCycle lifeCycle;
      if (aMode == TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS) {
        // Synchronous: the request is not queued
        TileRequest request = new TileRequest(aTile, aCallback, aContext);
        lifeCycle = new UpdateTileLifeCycle(terrainStateRef, terrainTileFactory, request, aMode,
                                            terrainTextureLevelDelta, oldTerrainTile);
      } else {
        // Asynchronous: the request is queued so that it can be cancelled
        TileRequestQueue.Request<TileLifeCycle> request = pendingRequests.addUpdateIfAbsent(aTile, aCallback, aContext);
        lifeCycle = new UpdateTileLifeCycle(terrainStateRef, terrainTileFactory, request, aMode,
                                            terrainTextureLevelDelta, oldTerrainTile);
        request.set(lifeCycle);
      }
      lifeCycle.initialize();
    } else if (coverage == elevationCoverage) {
      elevationTileSet.updateTile(aTile, aMode, aCallback, aContext);
    } else if (coverage == geometryCoverage) {
      geometryTileSet.updateTile(aTile, aMode, aCallback, aContext);
    } else if (coverage == textureCoverage) {
      textureTileSet.updateTile(aTile, aMode, aCallback, aContext);
    } else {
      // Unknown coverages throw here, while produceTile reports them through the callback.
      throw new IllegalArgumentException("This tileset does not support coverage " + coverage);
    }
  }

  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile aEarthTile, Object aContext) throws IOException {
    TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
    updateTile(aEarthTile, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, aContext);

    // Failures of the synchronous update come back as an IOException.
    return callback.getTileAndHandleAsIOException();
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) {
    TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();

    produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, aContext);

    // When no tile was delivered, null is returned instead of an exception.
    if (callback.isTileAvailable()) {
      return callback.getTileAndHandleAsRuntimeException();
    }
    return null;
  }

  @Override
  public boolean containsTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext) {
    if (aCoverage.equals(texturedGeometryCoverage)) {
      boolean haveGeometryTile = geometryTileSet.containsTile(geometryCoverage, aLevel, aX, aY, aContext);

      int textureLevelDelta = texturedGeometryCoverage.getTextureLevelDelta(aLevel);
      int textureTileLevel = aLevel - textureLevelDelta;
      // The texture tile for this geometry tile sits at the coarser level given by the delta, so
      // the indices shift right by the same amount.
      long textureTileX = aX >> textureLevelDelta;
      long textureTileY = aY >> textureLevelDelta;
      boolean haveTextureTile = textureTileSet.containsTile(textureCoverage, textureTileLevel, textureTileX, textureTileY, aContext);

      if (haveGeometryTile && haveTextureTile) {
        return true;
      }
      // With an elevation based geometry tile set, tiles at coarser levels can be used as fallback.
      if (elevationDataGeometryTileSet != null) {
        if (!haveGeometryTile) {
          // A geometry tile at a coarser level covers this tile when the indices are shifted right
          // by the level difference.
          for (int level = aLevel - 1; level >= 0; level--) {
            int levelDelta = aLevel - level;
            if (geometryTileSet.containsTile(geometryCoverage, level, aX >> levelDelta, aY >> levelDelta, aContext)) {
              return true;
            }
          }
        }
        if (!haveTextureTile) {
          // Texture fallback starts one level above the texture level already derived from the
          // delta, but shifts from the requested level, since the indices are the geometry tile's
          // indices.
          for (int level = textureTileLevel - 1; level >= 0; level--) {
            int levelDelta = aLevel - level;
            if (textureTileSet.containsTile(textureCoverage, level, aX >> levelDelta, aY >> levelDelta, aContext)) {
              return true;
            }
          }
        }
      }
      return false;
    } else if (aCoverage == elevationCoverage) {
      return elevationTileSet.containsTile(elevationCoverage, aLevel, aX, aY, aContext);
    } else if (aCoverage == geometryCoverage) {
      return geometryTileSet.containsTile(geometryCoverage, aLevel, aX, aY, aContext);
    } else if (aCoverage == textureCoverage) {
      return textureTileSet.containsTile(textureCoverage, aLevel, aX, aY, aContext);
    } else {
      throw new IllegalArgumentException("This tileset does not support coverage " + aCoverage);
    }
  }


  @Override
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
    if (aCoverage.equals(geometryCoverage)) {
      return geometryTileSet.isGeoReferenceSupported(geometryCoverage, aGeoReference);
    } else if (aCoverage.equals(textureCoverage)) {
      return textureTileSet.isGeoReferenceSupported(textureCoverage, aGeoReference);
    } else if (aCoverage.equals(elevationCoverage)) {
      return elevationTileSet.isGeoReferenceSupported(aCoverage, aGeoReference);
    } else if (aCoverage.equals(texturedGeometryCoverage)) {
      // The textured coverage supports the geo references of the geometry coverage it is built on.
      return geometryTileSet.isGeoReferenceSupported(
          geometryCoverage,
          aGeoReference);
    }
    throw new IllegalArgumentException("Tileset does not contain coverage " + aCoverage);
  }

  @Override
  public boolean isFormatSupported(ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat) {
    if (aCoverage.equals(geometryCoverage)) {
      return geometryTileSet.isFormatSupported(aCoverage, aFormat);
    } else if (aCoverage.equals(textureCoverage)) {
      return textureTileSet.isFormatSupported(textureCoverage, aFormat);
    } else if (aCoverage.equals(elevationCoverage)) {
      return elevationTileSet.isFormatSupported(aCoverage, aFormat);
    } else if (aCoverage.equals(texturedGeometryCoverage)) {
      // The textured coverage only supports formats matching the terrain tile factory's format.
      return TLinEarthTileSetUtil.matchingFormats(aFormat, texturedGeometryCoverage.getNativeFormat());
    }
    throw new IllegalArgumentException("Tileset does not contain coverage " + aCoverage);
  }

  /**
   * Computes the scaling and translation matrix required to transform texture coordinates in a certain geometry tile so that
   * they map in a correct way to  the texture tile.
   *
   * @param aTextureTile  The texture tile for which in combination with the geometry tile on which it is mapped the matrix must be created.
   * @param aGeometryTile The geometry tile on which the matrix must transform the texture coordinates.
   * @return the scaling and translation matrix required to perform the mapping.
   */
  public static double[] computeTextureMatrix(ALcdEarthTile aTextureTile, ALcdEarthTile aGeometryTile) {
    float[] textureMatrixF = computeTextureMatrixF(aTextureTile, aGeometryTile);
    if (textureMatrixF != null) {
      double[] textureMatrix = new double[textureMatrixF.length];
      for (int i = 0; i < textureMatrix.length; i++) {
        textureMatrix[i] = textureMatrixF[i];
      }
      return textureMatrix;
    } else {
      return null;
    }
  }

  /**
   * Computes the scaling and translation matrix required to transform texture coordinates in a certain geometry tile so that
   * they map in a correct way to  the texture tile.
   *
   * @param aTextureTile  The texture tile for which in combination with the geometry tile on which it is mapped the matrix must be created.
   * @param aGeometryTile The geometry tile on which the matrix must transform the texture coordinates.
   * @return the scaling and translation matrix required to perform the mapping.
   */
  public static float[] computeTextureMatrixF(ALcdEarthTile aTextureTile, ALcdEarthTile aGeometryTile) {
    // Without a texture tile there is no matrix; callers get null.
    if (aTextureTile == null) {
      return null;
    }
    return computeTextureMatrixF(
        aGeometryTile.getLevel(), aGeometryTile.getTileX(), aGeometryTile.getTileY(),
        aTextureTile.getLevel(), aTextureTile.getTileX(), aTextureTile.getTileY(),
        aTextureTile.getData() instanceof TLcdEarthTextureData ?
        ((TLcdEarthTextureData) aTextureTile.getData()).isMustFlipVertically() : false);
  }

  private static final float[] IDENTITY_MATRIX = new float[]{
      1.0f, 0.0f, 0.0f, 0.0f,
      0.0f, 1.0f, 0.0f, 0.0f,
      0.0f, 0.0f, 1.0f, 0.0f,
      0.0f, 0.0f, 0.0f, 1.0f
  };

  /**
   * Maps v to 1 - v: the y scale is -1 and the y translation is 1, in the last row of a
   * column-major 4x4 matrix.
   */
  private static final float[] FLIPPED_MATRIX = new float[]{
      1.0f, 0.0f, 0.0f, 0.0f,
      0.0f, -1.0f, 0.0f, 0.0f,
      0.0f, 0.0f, 1.0f, 0.0f,
      0.0f, 1.0f, 0.0f, 1.0f
  };

  public static float[] computeTextureMatrixF(int aGeometryTileLevel,
                                              long aGeometryTileTileX,
                                              long aGeometryTileTileY,
                                              int aTextureTileLevel,
                                              long aTextureTileTileX,
                                              long aTextureTileTileY,
                                              boolean aMustFlipVertically) {
    return computeTextureMatrixF(aGeometryTileLevel,
                                 aGeometryTileTileX,
                                 aGeometryTileTileY,
                                 aTextureTileLevel,
                                 aTextureTileTileX,
                                 aTextureTileTileY,
                                 -1,
                                 -1,
                                 ELcdImageSamplingMode.AREA,
                                 aMustFlipVertically, 0);
  }

  public static float[] computeTextureMatrixF(int aGeometryTileLevel,
                                              long aGeometryTileTileX,
                                              long aGeometryTileTileY,
                                              int aTextureTileLevel,
                                              long aTextureTileTileX,
                                              long aTextureTileTileY,
                                              int aTextureWidth,
                                              int aTextureHeight,
                                              ELcdImageSamplingMode aSamplingMode,
                                              boolean aMustFlipVertically,
                                              int aBorder) {
    // The geometry tile sits inside the coarser texture tile as one of sqrtNumSubTiles x
    // sqrtNumSubTiles sub-tiles; with levelDelta 2, sqrtNumSubTiles is 4 and geometry tile (5, 3)
    // under texture tile (1, 0) is sub-tile (1, 3).
    int levelDelta = aGeometryTileLevel - aTextureTileLevel;
    int sqrtNumSubTiles = 1 << levelDelta;
    long subTileX = aGeometryTileTileX - (aTextureTileTileX << levelDelta);
    long subTileY = aGeometryTileTileY - (aTextureTileTileY << levelDelta);

    if (aSamplingMode == ELcdImageSamplingMode.POINT) {
      // Point sampling
      double sx = 1.0 / sqrtNumSubTiles * ((double) (aTextureWidth - 1) / (double) aTextureWidth);
      double sy = 1.0 / sqrtNumSubTiles * ((double) (aTextureHeight - 1) / (double) aTextureHeight);
      double tx = subTileX * sx + 1.0 / 2 / aTextureWidth;
      double ty = subTileY * sy + 1.0 / 2 / aTextureHeight;

      return createTextureMatrix(aTextureWidth, aTextureHeight, aMustFlipVertically, aBorder, sx, sy, tx, ty);
    } else if ((levelDelta > 0) || (aBorder != 0)) {
      // Area sampling
      double s = 1.0 / sqrtNumSubTiles;
      double tx = ((double) (subTileX)) / (sqrtNumSubTiles);
      double ty = ((double) (subTileY)) / (sqrtNumSubTiles);

      return createTextureMatrix(aTextureWidth, aTextureHeight, aMustFlipVertically, aBorder, s, s, tx, ty);
    } else if (aMustFlipVertically) {
      // The shared matrices are returned as is, so callers must not modify them.
      return FLIPPED_MATRIX;
    } else {
      return IDENTITY_MATRIX;
    }
  }

  private static float[] createTextureMatrix(int aTextureWidth, int aTextureHeight, boolean aMustFlipVertically, int aBorder, double aSx, double aSy, double aTx, double aTy) {
    // A border adds aBorder texels on each side, so the inner texture occupies width / (width + 2
    // * border) of the texture and starts one texel in; e.g. width 256 with border 1 gives scale
    // 256/258 and offset 1/258.
    if (aBorder != 0) {
      // apply texture border
      double sxB = (double) aTextureWidth / (aTextureWidth + 2 * aBorder);
      double syB = (double) aTextureHeight / (aTextureHeight + 2 * aBorder);
      double txB = (double) 1 / (aTextureWidth + 2 * aBorder);
      double tyB = (double) 1 / (aTextureHeight + 2 * aBorder);
      double sxC = TLinMath.getCombinedScale(aSx, sxB);
      double syC = TLinMath.getCombinedScale(aSy, syB);
      double txC = TLinMath.getCombinedOffset(aTx, sxB, txB);
      double tyC = TLinMath.getCombinedOffset(aTy, syB, tyB);
      aSx = sxC;
      aSy = syC;
      aTx = txC;
      aTy = tyC;
    }

    final float sxF = (float) aSx;
    // A vertical flip negates the y scale and maps the y offset t to 1 - t, like the flipped
    // matrix.
    final float syF = (float) (aMustFlipVertically ? -aSy : aSy);
    final float txF = (float) aTx;
    final float tyF = (float) (aMustFlipVertically ? -aTy + 1.0 : aTy);
    return createMatrix(sxF, syF, txF, tyF);
  }

  private static float[] createMatrix(float aSxF, float aSyF, float aTxF, float aTyF) {
    // Column-major 4x4 matrix: scales on the diagonal, translation in the last row.
    return new float[]{
        aSxF, 0, 0, 0,
        0, aSyF, 0, 0,
        0, 0, 1, 0,
        aTxF, aTyF, 0, 1};
  }

  /**
   * Returns the area fraction of the given texture matrix. Area fractions smaller than 1 are caused by incomplete texture tiles.
   *
   * @param aTextureMatrix a texture matrix
   * @return the area fraction
   */
  public static float getTextureFraction(float[] aTextureMatrix) {
    if (aTextureMatrix == null) {
      return 1.0f;
    }
    // Element 0 is the x scale, so its square is the area share of the texture used; a scale of
    // 0.5 gives 0.25. A null matrix counts as the full texture.
    return Math.min(aTextureMatrix[0] * aTextureMatrix[0], 1.0f);
  }

  /**
   * Returns the area fraction of the given texture matrix. Area fractions smaller than 1 are caused by incomplete texture tiles.
   *
   * @param aTextureMatrix a texture matrix
   * @return the area fraction
   */
  public static float getTextureFraction(FloatBuffer aTextureMatrix) {
    if (aTextureMatrix == null) {
      return 1.0f;
    }
    return Math.min(aTextureMatrix.get(0) * aTextureMatrix.get(0), 1.0f);
  }
}
