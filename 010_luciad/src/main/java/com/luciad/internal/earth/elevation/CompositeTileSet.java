package com.luciad.internal.earth.elevation;

import com.luciad.data.DataMode;
import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile.data.PixelData;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.tile.SyncTileCallback;
import com.luciad.internal.earth.tiles.CachingTileSet;
import com.luciad.internal.earth.tile.tiles.QueuedTileRequest;
import com.luciad.internal.earth.tiles.SecondaryTileCache;
import com.luciad.internal.earth.tiles.TileCache;
import com.luciad.internal.earth.tiles.TileInitializer;
import com.luciad.internal.earth.tiles.TileRequestData;
import com.luciad.internal.earth.tiles.TileRequestQueue;
import com.luciad.internal.util.TexCoordUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;

/**
 * Used internally to create a composite tile set out of an elevation tile set, a geometry tile set, and a
 * texture tile set. The data sets need to have the exact same grid structure.
 */
public class CompositeTileSet implements GridModel {
  /**
   * Each coverage is paired with the tile set that serves it. Request routing compares an incoming
   * coverage against these fields by identity.
   */
  private final TileSet geometryTileSet;
  private final FeatureCoverage geometryCoverage;
  private final TileSet textureTileSet;
  private final FeatureCoverage textureCoverage;
  private final TileSet elevationTileSet;
  private final FeatureCoverage elevationCoverage;
  private final TexturedTerrain compositeCoverage;

  //composite tile set
  private final TileRequestQueue<TileInitializer> tileRequests = new TileRequestQueue<TileInitializer>();
  /**
   * Tile requests hold only this weak reference. dispose clears it, and get() then returns null
   * for any request still running.
   */
  private final WeakReference<TileRequest2> weakTileSetState;
  private final TileCache elevationCache;
  private final TileCache textureCache;
  private final TerrainTileSet derivedGeometryTileSet;

  private final TileHandleFactory tileContext;
  /**
   * This strong reference keeps the shared request state alive for as long as this object lives.
   * The flag setters change that same state, so requests already running see the change.
   */
  private TileRequest2 tileSetState;
  /**
   * Field initializers run before either constructor body, so both caches are built with this
   * initial value.
   */
  private long cacheDuration = 10 * 1000;

  /**
   * Constructor that derives the geometry tile set from the elevation tile set.
   *
   * @param elevationTileSet  the actual elevation tile set.
   * @param elevationCoverage the coverage of the elevation tile set.
   * @param textureTileSet    the texture tile set which has to be composited with the geometry.
   * @param textureCoverage   the coverage of the texture tile set.
   * @param geoReference      the geo reference to be used by the tiles.
   * @param tileFactory       the factory used by the derived geometry tile set.
   * @param tileContext       the {@code TileHandleFactory}
   */
  public CompositeTileSet(TileSet elevationTileSet, FeatureCoverage elevationCoverage,
                          TileSet textureTileSet, FeatureCoverage textureCoverage,
                          ILcdGeoReference geoReference, TileFactory2 tileFactory,
                          TileHandleFactory tileContext) {
    if (elevationTileSet == null || elevationCoverage == null) {
      throw new IllegalArgumentException("The elevation tileset must not be null");
    }

    if (textureTileSet == null || textureCoverage == null) {
      throw new IllegalArgumentException("The texture tileset must not be null");
    }

    this.tileContext = tileContext;

    // tile sets
    this.elevationTileSet = elevationTileSet;
    this.elevationCoverage = elevationCoverage;
    this.textureTileSet = textureTileSet;
    this.textureCoverage = textureCoverage;

    CachingTileSet elevationTiles = new CachingTileSet(this.elevationTileSet);
    elevationCache = new SecondaryTileCache(elevationTiles, cacheDuration);

    //create derived geometry tile set
    derivedGeometryTileSet = new TerrainTileSet(elevationCache, elevationCoverage, geoReference, tileFactory);
    geometryTileSet = derivedGeometryTileSet;
    geometryCoverage = derivedGeometryTileSet.getGeometryCoverage();

    //choose texture source
    TileSet textureSource = this.textureTileSet;
    FeatureCoverage textureSourceCoverage = this.textureCoverage;
    // TILE_TYPE_F is preferred. An image-only texture set is wrapped in a TextureTileProducer, and
    // any other texture set is rejected.
    if (!this.textureTileSet.isFormatSupported(this.textureCoverage, CoverageLookup.TILE_TYPE_F)) {
      if (this.textureTileSet.isFormatSupported(this.textureCoverage, CoverageLookup.IMAGE_TYPE)) {
        // wrap tileset in tile producer
        TextureTileProducer producer = new TextureTileProducer(this.textureTileSet, this.textureCoverage);
        textureSource = producer;
        // The composite state uses the producer's coverage. getTextureCoverage and direct texture
        // requests still use the caller's coverage and the unwrapped set.
        textureSourceCoverage = producer.getTextureCoverage();
      } else {
        throw new IllegalArgumentException("The texture tile set should support one of the following formats [" +
                                           CoverageLookup.IMAGE_TYPE +
                                           ", " +
                                           CoverageLookup.TILE_TYPE_F +
                                           "]");
      }
    }

    //cache textures
    CachingTileSet textureTiles = new CachingTileSet(textureSource);
    textureCache = new SecondaryTileCache(textureTiles, cacheDuration);
    TileCache textureTileCache = textureCache;

    // Only level 0 counts, exact bounds and the level count are compared. The check uses the
    // texture set as given, not the producer wrapped around it.
    if (!haveSameGrid(geometryTileSet, this.textureTileSet) ||
        !haveSameGrid(geometryTileSet, this.elevationTileSet) ||
        !haveSameGrid(this.elevationTileSet, this.textureTileSet)) {
      throw new IllegalArgumentException("The geometry, elevation and texture tileset should have the same tile grid structure (bounds, #levels, #rows and #columns)");
    }

    // This must come before setCoverageLimit, which calls into compositeCoverage.
    compositeCoverage = new TexturedTerrain(this, this.tileContext.getModel());

    //initialize
    setCoverageLimit(128);
    // Composite tiles read textures through the texture cache. Requests for textureCoverage go
    // straight to textureTileSet instead.
    tileSetState = new TileRequest2(geometryTileSet,
                                    geometryCoverage,
                                    derivedGeometryTileSet,
                                    textureTileCache,
                                    textureSourceCoverage,
                                    true);
    weakTileSetState = new WeakReference<TileRequest2>(tileSetState);
  }

  /**
   * Constructor using a custom geometry tile set.
   * Either the geometry or the elevation tile set must be given; a missing one is derived from the other.
   */
  public CompositeTileSet(TileSet geometryTileSet, FeatureCoverage geometryCoverage,
                          TileSet elevationTileSet, FeatureCoverage elevationCoverage,
                          TileSet textureTileSet, FeatureCoverage textureCoverage,
                          ILcdGeoReference geoReference, TileHandleFactory tileContext) {
    this.tileContext = tileContext;

    // tile sets
    boolean hasGeometryTileSet = geometryTileSet != null && geometryCoverage != null;
    boolean hasElevationTileSet = elevationTileSet != null && elevationCoverage != null;

    // At least one of geometry or elevation is needed, and each needs both its set and its
    // coverage. The missing one is built from the other.
    if (!hasGeometryTileSet && !hasElevationTileSet) {
      throw new IllegalArgumentException("Either the geometry or elevation tileset must not be null");
    }

    if (textureTileSet == null || textureCoverage == null) {
      throw new IllegalArgumentException("The texture tileset must not be null");
    }

    // tile sets
    if (hasGeometryTileSet) {
      this.geometryTileSet = geometryTileSet;
      this.geometryCoverage = geometryCoverage;
      // Only a TerrainTileSet is kept as derivedGeometryTileSet. That decides whether containsTile
      // searches coarser levels.
      if (this.geometryTileSet instanceof TerrainTileSet) {
        derivedGeometryTileSet = (TerrainTileSet) this.geometryTileSet;
      } else {
        derivedGeometryTileSet = null;
      }
      // With a caller-supplied geometry set, nothing caches elevation. clearCache, invalidateCache
      // and setCacheDuration then act on the texture cache only.
      elevationCache = null;
    } else {
      CachingTileSet elevationTiles = new CachingTileSet(elevationTileSet);
      elevationCache = new SecondaryTileCache(elevationTiles, cacheDuration);

      //create derived geometry tile set
      derivedGeometryTileSet = new TerrainTileSet(elevationCache, elevationCoverage, geoReference, 17);
      this.geometryTileSet = derivedGeometryTileSet;
      this.geometryCoverage = derivedGeometryTileSet.getGeometryCoverage();
    }

    if (hasElevationTileSet) {
      this.elevationTileSet = elevationTileSet;
      this.elevationCoverage = elevationCoverage;
    } else {
      // Elevation is derived from the geometry set, which may itself have been derived from
      // elevation above only when no elevation set was given.
      ElevationTileSet3 ets = new ElevationTileSet3(this.geometryTileSet, this.geometryCoverage, geoReference);
      this.elevationTileSet = ets;
      this.elevationCoverage = ets.getElevationTileSet();
    }

    this.textureTileSet = textureTileSet;
    this.textureCoverage = textureCoverage;

    //choose texture source
    TileSet textureSource = this.textureTileSet;
    FeatureCoverage textureSourceCoverage = this.textureCoverage;
    if (!this.textureTileSet.isFormatSupported(this.textureCoverage, CoverageLookup.TILE_TYPE_F)) {
      if (this.textureTileSet.isFormatSupported(this.textureCoverage, CoverageLookup.IMAGE_TYPE)) {
        // wrap tileset in tile producer
        TextureTileProducer producer = new TextureTileProducer(this.textureTileSet, this.textureCoverage);
        textureSource = producer;
        textureSourceCoverage = producer.getTextureCoverage();
      } else {
        throw new IllegalArgumentException("The texture tile set should support one of the following formats [" +
                                           CoverageLookup.IMAGE_TYPE +
                                           ", " +
                                           CoverageLookup.TILE_TYPE_F +
                                           "]");
      }
    }

    //cache textures
    CachingTileSet textureTiles = new CachingTileSet(textureSource);
    textureCache = new SecondaryTileCache(textureTiles, cacheDuration);
    TileCache textureTileCache = textureCache;

    if (!haveSameGrid(this.geometryTileSet, this.textureTileSet) ||
        !haveSameGrid(this.geometryTileSet, this.elevationTileSet) ||
        !haveSameGrid(this.elevationTileSet, this.textureTileSet)) {
      throw new IllegalArgumentException("The geometry, elevation and texture tileset should have the same tile grid structure (bounds, #levels, #rows and #columns)");
    }

    compositeCoverage = new TexturedTerrain(this, this.tileContext.getModel());
    //initialize
    setCoverageLimit(128);
    tileSetState =
    new TileRequest2(this.geometryTileSet, this.geometryCoverage, derivedGeometryTileSet,
                     textureTileCache, textureSourceCoverage, true);
    weakTileSetState = new WeakReference<TileRequest2>(tileSetState);
  }

  /**
   * @return the tile handle factory
   */
  protected final TileHandleFactory getTileContext() {
    return tileContext;
  }

  /**
   * @return primary flag
   */
  public boolean isPrimaryFlag() {
    return tileSetState.needsImage;
  }

  /**
   * @param primaryFlag primary flag
   */
  public void setPrimaryFlag(boolean primaryFlag) {
    this.tileSetState.needsImage = primaryFlag;
  }

  /**
   * @param maxTileSize coverage limit
   */
  public void setCoverageLimit(int maxTileSize) {
    compositeCoverage.updateLevels(maxTileSize, this);
  }

  /**
   * @return coverage limit
   */
  public int getCoverageLimit() {
    return compositeCoverage.getMaxTileSize();
  }

  /**
   * @return cacheDuration
   */
  public long getCacheDuration() {
    return cacheDuration;
  }

  /**
   * @param cacheDuration cache duration
   */
  public void setCacheDuration(long cacheDuration) {
    // The caches were built with the earlier value, so they are updated in place. The texture
    // cache is always present. The elevation cache is absent when a geometry set was supplied.
    this.cacheDuration = cacheDuration;
    //set cache duration
    if (textureCache != null) {
      textureCache.setMaxAge(cacheDuration);
    }
    if (elevationCache != null) {
      elevationCache.setMaxAge(cacheDuration);
    }
  }

  @Override
  public void clearCache() {
    // The casts hold because both caches are always built over a CachingTileSet in the
    // constructors.
    if (textureCache != null) {
      textureCache.clearCache();
      ((CachingTileSet) textureCache.getDelegateTileSet()).reset();
    }

    if (elevationCache != null) {
      elevationCache.clearCache();
      ((CachingTileSet) elevationCache.getDelegateTileSet()).reset();
    }
  }

  public void invalidateCache() {
    if (textureCache != null) {
      textureCache.invalidateAll();
      ((CachingTileSet) textureCache.getDelegateTileSet()).reset();
    }

    if (elevationCache != null) {
      elevationCache.invalidateAll();
      ((CachingTileSet) elevationCache.getDelegateTileSet()).reset();
    }
  }

  /**
   * Checks whether the given tile sets have the same grid structure.
   *
   * @param a the first tileset
   * @param b the second tileset
   * @return whether the given tile sets have the same grid structure
   */
  private boolean haveSameGrid(TileSet a, TileSet b) {
    // Bounds are compared with exact double equality. Row and column counts are compared at level
    // 0 only.
    return sameBounds(a.getBounds(), b.getBounds()) &&
           a.getTileColumnCount(0) == b.getTileColumnCount(0) &&
           a.getTileRowCount(0) == b.getTileRowCount(0) &&
           a.getLevelCount() == b.getLevelCount();
  }

  /**
   * @return geometry flag
   */
  public boolean isSecondaryFlag() {
    return tileSetState.hasGeometry;
  }

  /**
   * @param secondaryFlag geometry flag
   */
  public void setSecondaryFlag(boolean secondaryFlag) {
    this.tileSetState.hasGeometry = secondaryFlag;
  }

  /**
   * @return reserved flag
   */
  public boolean isTertiaryFlag() {
    return tileSetState.reserved;
  }

  /**
   * @param tertiaryFlag reserved flag
   */
  public void setTertiaryFlag(boolean tertiaryFlag) {
    this.tileSetState.reserved = tertiaryFlag;
  }

  @Override
  public TileRange getRange() {
    return compositeCoverage;
  }

  public FeatureCoverage getElevationCoverage() {
    return elevationCoverage;
  }

  public FeatureCoverage getGeometryCoverage() {
    return geometryCoverage;
  }

  public FeatureCoverage getTextureCoverage() {
    return textureCoverage;
  }

  /**
   * @return image tile set
   */
  public TileSet getSurfaceTileSet() {
    return tileSetState.imageStore;
  }

  @Override
  public FeatureCoverage getLowerBound() {
    return tileSetState.imageReference;
  }

  /**
   * @return geometry tile set
   */
  public TileSet getBaseTileSet() {
    return tileSetState.geometryStore;
  }

  @Override
  public FeatureCoverage getUpperBound() {
    return tileSetState.geometryReference;
  }

  private static boolean sameBounds(ILcdBounds srcBounds, ILcdBounds dstBounds) {
    return srcBounds.getLocation().getX() == dstBounds.getLocation().getX() &&
           srcBounds.getLocation().getY() == dstBounds.getLocation().getY() &&
           srcBounds.getWidth() == dstBounds.getWidth() &&
           srcBounds.getHeight() == dstBounds.getHeight();
  }

  @Override
  public void produceTile(TileSetCoverage coverage,
                          int level,
                          long column,
                          long row,
                          ILcdGeoReference tileGeoRef,
                          TileDescriptor tileFormat,
                          ExecutionMode execution,
                          TileListener listener,
                          Object userObject) {
    // check tileset coverage
    if (coverage != compositeCoverage &&
        coverage != elevationCoverage &&
        coverage != geometryCoverage &&
        coverage != textureCoverage) {
      CoverageLookup.reportTileError(coverage, level, column, row, tileGeoRef, tileFormat, listener, userObject,
                                     new IllegalArgumentException("invalid coverage [" +
                                                                  coverage +
                                                                  "]"));
      return;
    }

    // check tileset geo reference support
    if (!isGeoReferenceSupported(coverage, tileGeoRef)) {
      CoverageLookup.reportTileError(coverage, level, column, row, tileGeoRef, tileFormat, listener, userObject,
                                     new IllegalArgumentException("unsupported geo reference [" +
                                                                  tileGeoRef +
                                                                  "]"));
      return;
    }

    if (!isFormatSupported(coverage, tileFormat)) {
      CoverageLookup.reportTileError(coverage, level, column, row, tileGeoRef, tileFormat, listener, userObject,
                                     new IllegalArgumentException("unsupported format [" +
                                                                  tileFormat +
                                                                  "]"));
      return;
    }

    // Async composite requests are queued before initialize, so cancelTile can find them. Forced
    // synchronous ones are never queued, so cancelTile cannot reach them.
    if (coverage.equals(compositeCoverage)) {
      int geometryLevel = compositeCoverage.clampLevel(level);
      TileRequest request;

      if (execution == ExecutionMode.FORCE_SYNCHRONOUS) {
        TileRequestData rqData = new TileRequestData(level, column, row, coverage, tileGeoRef, tileFormat, listener,
                                                     userObject);
        request = new TileRequest(weakTileSetState, tileContext, rqData, execution, geometryLevel);
      } else {
        QueuedTileRequest tileRequest =
        tileRequests.addLayerEntry(coverage, level, column, row, tileGeoRef, tileFormat, listener, userObject);
        request = new TileRequest(weakTileSetState, tileContext, tileRequest, execution, geometryLevel);
        // cancelTile reads this object back and casts it to TileInitializer. Anything stored here
        // must pass that cast.
        tileRequest.set(request);
      }

      request.initialize();
    } else if (coverage == elevationCoverage) {
      // In the second constructor there is no elevation cache when a geometry set is given, so
      // elevation requests fall back to the raw set.
      TileSet cache = elevationCache == null ? elevationTileSet : elevationCache;
      cache.produceTile(coverage, level, column, row, tileGeoRef, tileFormat, execution, listener, userObject);
    } else if (coverage == geometryCoverage) {
      geometryTileSet.produceTile(coverage, level, column, row, tileGeoRef, tileFormat, execution, listener, userObject);
    } else if (coverage == textureCoverage) {
      textureTileSet.produceTile(coverage, level, column, row, tileGeoRef, tileFormat, execution, listener, userObject);
    }
  }

  @Override
  public void cancelTile(int level,
                         long column,
                         long row,
                         TileSetCoverage coverage,
                         ILcdGeoReference tileGeometry,
                         TileDescriptor tileFormat,
                         TileListener tileListener,
                         Object tileContext) {
    // Only composite requests are tracked here. The other coverages pass the cancel on to the set
    // that received the request.
    if (coverage == compositeCoverage) {
      for (QueuedTileRequest request :
          tileRequests.removeMatching(level, column, row, coverage, tileGeometry, tileFormat, tileListener, tileContext)) {
        TileInitializer ti = (TileInitializer) request.get();
        ti.cancel();
      }
    } else if (coverage == elevationCoverage) {
      TileSet cache = elevationCache == null ? elevationTileSet : elevationCache;
      cache.cancelTile(level, column, row, coverage, tileGeometry, tileFormat, tileListener, tileContext);
    } else if (coverage == geometryCoverage) {
      geometryTileSet.cancelTile(level, column, row, coverage, tileGeometry, tileFormat, tileListener, tileContext);
    } else if (coverage == textureCoverage) {
      textureTileSet.cancelTile(level, column, row, coverage, tileGeometry, tileFormat, tileListener, tileContext);
    }
  }

  @Override
  public void dispose() {
    // This disposes the tile sets the caller passed in, not only the ones created here.
    geometryTileSet.dispose();
    textureTileSet.dispose();
    elevationTileSet.dispose();
    weakTileSetState.clear();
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
  public long getTileRowCount(int level) {
    return geometryTileSet.getTileRowCount(level);
  }

  @Override
  public long getTileColumnCount(int level) {
    return geometryTileSet.getTileColumnCount(level);
  }

  @Override
  public int getTileSetCoverageCount() {
    // Must match the cases in getTileSetCoverage(int).
    return 4; // geometry, texture, elevation and composite
  }

  @Override
  public TileSetCoverage getTileSetCoverage(int index) {
    // This order also decides which coverage the name lookups return first when two coverages
    // share a name.
    switch (index) {
      case 0:
        return compositeCoverage;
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
  public boolean containsTileSetCoverage(String name) {
    for (int i = 0; i < getTileSetCoverageCount(); ++i) {
      TileSetCoverage c = getTileSetCoverage(i);
      // A null name throws here.
      if (name.equals(c.getName())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public TileSetCoverage getTileSetCoverage(String name) {
    for (int i = 0; i < getTileSetCoverageCount(); ++i) {
      TileSetCoverage c = getTileSetCoverage(i);
      if (name.equals(c.getName())) {
        return c;
      }
    }
    return null;
  }

  @Override
  public void updateTile(Tile tile, ExecutionMode execution, TileListener listener, Object userObject) {
    TileSetCoverage coverage = tile.getCoverage();

    if (coverage.equals(compositeCoverage)) {
      WeakReference<TileRequest2> tileState = weakTileSetState;

      TileHandle th = (TileHandle) tile;
      int geometryLevel = compositeCoverage.clampLevel(tile.getLevel());
      TileLoadTask2 task;

      if (execution == ExecutionMode.FORCE_SYNCHRONOUS) {
        TileRequestData rqData = new TileRequestData(tile, listener, userObject);
        task = new TileLoadTask2(tileState, tileContext, rqData, execution, geometryLevel, th);
      } else {
        QueuedTileRequest tileRequest =
        tileRequests.addRequestEntry(tile, listener, userObject);
        task = new TileLoadTask2(tileState, tileContext, tileRequest, execution, geometryLevel, th);
        tileRequest.set(task);
      }

      task.initialize();
    } else if (coverage == elevationCoverage) {
      elevationTileSet.updateTile(tile, execution, listener, userObject);
    } else if (coverage == geometryCoverage) {
      geometryTileSet.updateTile(tile, execution, listener, userObject);
    } else if (coverage == textureCoverage) {
      textureTileSet.updateTile(tile, execution, listener, userObject);
    } else {
      throw new IllegalArgumentException("This tileset does not support coverage " + coverage);
    }
  }

  @Override
  public Tile updateTile(Tile tile, Object userObject) throws IOException {
    SyncTileCallback stc = new SyncTileCallback();
    updateTile(tile, ExecutionMode.FORCE_SYNCHRONOUS, stc, userObject);
    // Runs the composite path synchronously and returns the result collected by the callback.
    return stc.getResultAsIo();
  }

  @Override
  public Tile produceTile(TileSetCoverage coverage, int level, long column, long row, ILcdGeoReference tileGeoRef,
                          TileDescriptor tileFormat, Object userObject) {
    SyncTileCallback stc = new SyncTileCallback();
    produceTile(coverage, level, column, row, tileGeoRef, tileFormat, ExecutionMode.FORCE_SYNCHRONOUS, stc,
                userObject);

    // Returns null when the synchronous call yields no tile, for example after an error was
    // reported to the listener.
    if (stc.hasTile()) {
      return stc.getResultUnchecked();
    }

    return null;
  }

  @Override
  public boolean containsTile(TileSetCoverage coverage, int level, long column, long row, Object userObject) {
    if (coverage.equals(compositeCoverage)) {
      // A composite tile counts as present when both its geometry and its texture are present at
      // this level.
      boolean geometryAvailable = geometryTileSet.containsTile(geometryCoverage, level, column, row, userObject);
      int textureLevel = compositeCoverage.clampLevel(level);
      int surfaceLevel = level - textureLevel;
      boolean textureAvailable =
      textureTileSet.containsTile(textureCoverage, surfaceLevel, column >> textureLevel, row >> textureLevel, userObject);

      if (geometryAvailable && textureAvailable) {
        return true;
      }

      // The search through coarser levels runs only when the geometry set is a TerrainTileSet.
      // With any other custom geometry set, a miss at this level returns false.
      if (derivedGeometryTileSet != null) {
        //check lower levels for geometry and textures
        if (!(geometryAvailable)) {
          // Example: level 5, column 13, checked at level 3 uses levelDiff 2 and column 13 >> 2 =
          // 3. The first coarser level that has geometry makes the tile count as present.
          for (int i = level - 1; i >= 0; --i) {
            int levelDiff = level - i;
            if (geometryTileSet.containsTile(geometryCoverage, i, column >> levelDiff, row >> levelDiff, userObject)) {
              return true;
            }
          }
        }

        if (!(textureAvailable)) {
          for (int i = surfaceLevel - 1; i >= 0; --i) {
            int levelDiff = level - i;
            if (textureTileSet.containsTile(textureCoverage, i, column >> levelDiff, row >> levelDiff, userObject)) {
              return true;
            }
          }
        }
      }
      return false;
    } else if (coverage == elevationCoverage) {
      return elevationTileSet.containsTile(elevationCoverage, level, column, row, userObject);
    } else if (coverage == geometryCoverage) {
      return geometryTileSet.containsTile(geometryCoverage, level, column, row, userObject);
    } else if (coverage == textureCoverage) {
      return textureTileSet.containsTile(textureCoverage, level, column, row, userObject);
    } else {
      throw new IllegalArgumentException("This tileset does not support coverage " + coverage);
    }
  }

  @Override
  public boolean isGeoReferenceSupported(TileSetCoverage coverage, ILcdGeoReference tileGeoRef) {
    if (coverage.equals(geometryCoverage)) {
      return geometryTileSet.isGeoReferenceSupported(geometryCoverage, tileGeoRef);
    } else if (coverage.equals(textureCoverage)) {
      return textureTileSet.isGeoReferenceSupported(textureCoverage, tileGeoRef);
    } else if (coverage.equals(elevationCoverage)) {
      return elevationTileSet.isGeoReferenceSupported(coverage, tileGeoRef);
    } else if (coverage.equals(compositeCoverage)) {
      // Composite tiles follow the geometry grid, so geo reference support comes from the geometry
      // set.
      return geometryTileSet.isGeoReferenceSupported(geometryCoverage, tileGeoRef);
    } else {
      throw new IllegalArgumentException("Tileset does not contain coverage " + coverage);
    }
  }

  @Override
  public boolean isFormatSupported(TileSetCoverage coverage, TileDescriptor tileFormat) {
    if (coverage.equals(geometryCoverage)) {
      return geometryTileSet.isFormatSupported(coverage, tileFormat);
    } else if (coverage.equals(textureCoverage)) {
      return textureTileSet.isFormatSupported(textureCoverage, tileFormat);
    } else if (coverage.equals(elevationCoverage)) {
      return elevationTileSet.isFormatSupported(coverage, tileFormat);
    } else if (coverage.equals(compositeCoverage)) {
      // Composite tiles have their own native format, which is not taken from any of the three
      // source sets.
      return CoverageLookup.isCompatibleType(tileFormat, compositeCoverage.getNativeFormat());
    } else {
      throw new IllegalArgumentException("Tileset does not contain coverage " + coverage);
    }
  }

  /**
   * Returns the transformation matrix that describes the affine mapping between the texture coordinates of {@code tile} and those of
   * {@code parent}.
   *
   * @param tile   the tile for which the transform is computed
   * @param parent the tile from which the transform should be calculated
   * @return the transformation matrix of the tile, which is described by 16 doubles (or {@code null} if {@code tile} is {@code null})
   */
  public static double[] computeDoubleTransform(Tile tile, Tile parent) {
    // Widens each float to double. A null tile gives null.
    float[] fTransform = computeTransform(tile, parent);
    if (fTransform != null) {
      double[] dTransform = new double[fTransform.length];
      for (int j = 0; j < dTransform.length; j++) {
        dTransform[j] = fTransform[j];
      }
      return dTransform;
    } else {
      return null;
    }
  }

  /**
   * Returns the transformation matrix that describes the affine mapping between the texture coordinates of {@code tile} and those of
   * {@code parent}.
   *
   * @param tile   the tile for which the transform is computed
   * @param parent the tile from which the transform should be calculated
   * @return the transformation matrix of the tile, which is described by an array with 16 floats (or {@code null} if {@code tile}
   * is {@code null})
   */
  public static float[] computeTransform(Tile tile, Tile parent) {
    if (tile == null) {
      return null;
    } else {
      // Only tile is checked for null, so a null parent throws. The flip flag is set only when the
      // tile's user object is a packed PixelData.
      return computeTileTransform(parent.getLevel(), parent.getTileX(), parent.getTileY(),
                                  tile.getLevel(), tile.getTileX(), tile.getTileY(),
                                  tile.getUserObject() instanceof PixelData && ((PixelData) tile.getUserObject()).isPacked());
    }
  }

  private static final float[] identityMatrix = new float[]{
      1, 0, 0, 0,
      0, 1, 0, 0,
      0, 0, 1, 0,
      0, 0, 0, 1
  };

  private static final float[] flippedMatrix = new float[]{
      1, 0, 0, 0,
      0, -1, 0, 0,
      0, 0, 1, 0,
      0, 1, 0, 1
  };

  public static float[] computeTileTransform(int childLevel, long childColumn, long childRow,
                                             int ancestorLevel, long ancestorColumn, long ancestorRow,
                                             boolean flip) {
    return computeTileTransformFull(childLevel, childColumn, childRow, ancestorLevel, ancestorColumn, ancestorRow,
                                    -1, -1, DataMode.EDGE, flip, 0);
  }

  /**
   * Computes the transform that can be used to render a tile in the grid described by the input parameters.
   *
   * @param childLevel      the level of the tile for which the transform is required
   * @param childColumn     the column of the tile for which the transform is required
   * @param childRow        the row of the tile for which the transform is required
   * @param ancestorLevel   the level of an ancestor of the tile for which the transform is required
   * @param ancestorColumn  the column of an ancestor of the tile for which the transform is required
   * @param ancestorRow     the row of an ancestor of the tile for which the transform is required
   * @param columnCount     the column count for the grid containing {@code childColumn}/{@code childRow} and {@code ancestorColumn}/{@code ancestorRow}
   * @param rowCount        the row count for the grid containing {@code childColumn}/{@code childRow} and {@code ancestorColumn}/{@code ancestorRow}
   * @param dataMode        the mode of the grid containing {@code childColumn}/{@code childRow} and {@code ancestorColumn}/{@code ancestorRow}
   * @param flip            whether the resulting matrix should be flipped or not
   * @param dataModeMargins the amount of pixel rows/columns added on each side of a tile
   * @return the transformation matrix
   */
  public static float[] computeTileTransformFull(int childLevel, long childColumn, long childRow,
                                                 int ancestorLevel, long ancestorColumn, long ancestorRow,
                                                 int columnCount, int rowCount, DataMode dataMode,
                                                 boolean flip, int dataModeMargins) {
    // The ancestor tile may be at a lower level than the requested tile. In that case, the ancestor tile is subdivided by some factor of 2 to compute the corners of the requested tile.
    int levelDiff = childLevel - ancestorLevel;

    // The number of child tiles in a row/column of the ancestor tile.
    int subTilesPerSide = 1 << levelDiff;

    // The x/y index of the subtile in the row/column of subtiles.
    long subTileX = childColumn - (ancestorColumn << levelDiff);
    long subTileY = childRow - (ancestorRow << levelDiff);

    // Corner mode divides by columnCount and rowCount, so they must be positive here. Example with
    // columnCount 256 and 4 subtiles: scale (1/4) * (255/256), and subtile 1 starts at that scale
    // plus 0.5/256.
    if (dataMode == DataMode.CORNER) {
      // In corner mode, the tile corners lie on the centers of the outer texels
      double rowS = 1d / subTilesPerSide * ((double) (columnCount - 1) / columnCount);
      double rowT = 1d / subTilesPerSide * ((double) (rowCount - 1) / rowCount);

      return buildTransformMatrix(columnCount, rowCount, flip, dataModeMargins,
                                  rowS,
                                  rowT,
                                  (double) subTileX * rowS + (double) 0.5 / columnCount,
                                  (double) subTileY * rowT + (double) 0.5 / rowCount
      );
    } else {
      // The same-level case with no margins returns the shared static matrices. Callers must not
      // write into the returned array, or every later identity or flipped result changes with it.
      if (levelDiff <= 0 && dataModeMargins == 0) {
        return flip ? flippedMatrix : identityMatrix;
      } else {
        // In edge mode, the tile corners lie on the outer texel edges
        double rowS = 1d / subTilesPerSide;
        double rowT = 1d / subTilesPerSide;

        return buildTransformMatrix(columnCount, rowCount, flip, dataModeMargins,
                                    rowS,
                                    rowT,
                                    (double) subTileX / subTilesPerSide,
                                    (double) subTileY / subTilesPerSide
        );
      }
    }
  }

  private static float[] buildTransformMatrix(int columnCount,
                                              int rowCount,
                                              boolean flip,
                                              int dataModeMargins,
                                              double stScaleX,
                                              double stScaleY,
                                              double stTranslateX,
                                              double stTranslateY) {
    // With margins the texture holds columnCount + 2 * margins texels per row. Example: 256
    // columns with a 1-texel margin give ratioX 256/258 and a texel width of 1/258.
    if (dataModeMargins != 0) {
      //ratio between core and margin
      double ratioX = (double) columnCount / (columnCount + (2 * dataModeMargins));
      double ratioY = (double) rowCount / (rowCount + (2 * dataModeMargins));

      //one texel
      double rowS1 = 1d / (columnCount + (2 * dataModeMargins));
      double rowT1 = 1d / (rowCount + (2 * dataModeMargins));

      //convert scale and translation
      stScaleX = TexCoordUtil.adjustScale(stScaleX, ratioX);
      stScaleY = TexCoordUtil.adjustScale(stScaleY, ratioY);
      stTranslateX = TexCoordUtil.adjustTranslation(stTranslateX, ratioX, rowS1);
      stTranslateY = TexCoordUtil.adjustTranslation(stTranslateY, ratioY, rowT1);
    }

    // Flipping mirrors t: the scale is negated and the offset becomes 1 - t. For scale 1 and
    // offset 0 this is exactly flippedMatrix.
    return createMatrix((float) stScaleX,
                        flip ? (float) -stScaleY : (float) stScaleY,
                        (float) stTranslateX,
                        flip ? (float) (-stTranslateY + 1) : (float) stTranslateY);
  }

  /**
   * 4x4 matrix with scale on the diagonal and the translation in elements 12 and 13, as in
   * flippedMatrix.
   */
  private static float[] createMatrix(float s0, float t0, float s3, float t3) {
    return new float[]{
        s0, 0, 0, 0,
        0, t0, 0, 0,
        0, 0, 1, 0,
        s3, t3, 0, 1
    };
  }

  /**
   * Computes a scale factor from a matrix as returned by <code>computeTransform</code>: the square of its first
   * element, limited to 1. Returns 1 if <code>mat</code> is null.
   *
   * @param mat the matrix as returned by <code>computeTransform</code>
   * @return a scale attenuation factor
   */
  public static float computeScale(float[] mat) {
    if (mat == null)
      return 1.0f;
    // mat[0] is the s scale. Example: one level down gives 0.5, and the result is 0.25. Scales
    // above 1, from margins or negative level differences, are capped at 1.
    return Math.min(mat[0] * mat[0], 1.0f);
  }

  /**
   * Computes a scale factor from a matrix buffer: the square of its first element, limited to 1.
   * Returns 1 if <code>buffer</code> is null.
   *
   * @param buffer the matrix as returned by <code>computeTransform</code>
   * @return a scale attenuation factor
   */
  public static float computeScaleFromBuffer(FloatBuffer buffer) {
    if (buffer == null)
      return 1.0f;
    // Reads by absolute index, so the buffer position is neither used nor changed.
    return Math.min(buffer.get(0) * buffer.get(0), 1.0f);
  }
}
