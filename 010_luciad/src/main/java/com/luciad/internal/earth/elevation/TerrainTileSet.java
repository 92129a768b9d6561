/*
 * Exposes the derived geometry coverage as coverage index 0, shifting each delegate coverage up by
 * one. The constructor rejects elevation coverages with an unsupported format or reference, or a
 * level-0 tile width that is not square and even. It also rejects factories whose tile width is
 * not odd and at least 3. It then derives the extra geometry levels and builds the
 * TileRequestContext that tasks reach only through a weak reference. Asynchronous geometry produce
 * and update requests are queued in pendingTiles so cancelTile can find them. The synchronous
 * overloads force FORCE_SYNCHRONOUS and return what a SyncTileCallback collected.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.CoverageType;
import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tileset.async.DelegatingTileSet;
import com.luciad.internal.earth.tile.SyncTileCallback;
import com.luciad.internal.earth.tiles.ResolutionLevels;
import com.luciad.internal.earth.tiles.TileInitializer;
import com.luciad.internal.earth.tiles.TileRequest;
import com.luciad.internal.earth.tiles.TileRequestData;
import com.luciad.internal.earth.tiles.TileRequestQueue;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * A tile set that adds a terrain geometry coverage to the coverages of its delegate.
 * The geometry tiles are derived from the elevation coverage; requests for any other
 * coverage are passed on to the delegate.
 */
public class TerrainTileSet extends DelegatingTileSet {
  private final FeatureCoverage elevationCoverage;
  private final FeatureCoverage geometryCoverage;
  /**
   * containsTile uses this offset to map a geometry level back to an elevation level.
   */
  private final int levelOffset;
  /**
   * This field is the strong reference that keeps the request context alive. Tasks receive only
   * weakTileSet.
   */
  private TileRequestContext geometryTileSet;

  /**
   * dispose clears this reference, and after that any task holding it gets null from get().
   */
  private final WeakReference<TileRequestContext> weakTileSet;
  /**
   * Only asynchronous geometry requests are held here. This is the only place cancelTile looks.
   */
  private final TileRequestQueue<TileInitializer> pendingTiles = new TileRequestQueue<>();

  /**
   * The elevation tileset serves both as the delegate and as the source behind the
   * ElevationTileCache. The ProducerTileFactory builds geometry on a GlobeMesh.
   */
  public TerrainTileSet(TileSet elevationTileset, FeatureCoverage elevationCoverage, ILcdGeoReference reference, int terrainTileWidth) {
    this(elevationTileset, elevationCoverage, reference, createFactory(elevationTileset, elevationCoverage, reference, terrainTileWidth));
  }

  private static TerrainTileFactory createFactory(TileSet elevationTileset, FeatureCoverage elevationCoverage, ILcdGeoReference reference, int terrainTileWidth) {
    ElevationTileCache elevationTileCache = new ElevationTileCache(elevationTileset, elevationCoverage, reference);
    return new ProducerTileFactory(reference, elevationTileCache, new GlobeMesh(true), terrainTileWidth, 0.0);
  }

  public TerrainTileSet(TileSet aDelegate, FeatureCoverage aElevationTileSet, ILcdGeoReference aGeoReference, TerrainTileFactory aFactory) {
    super(aDelegate);
    elevationCoverage = aElevationTileSet;

    // These checks run against the delegate before any state beyond elevationCoverage is set.
    if (!aDelegate.isFormatSupported(aElevationTileSet, CoverageLookup.ELEVATION_FORMAT)) {
      throw new IllegalArgumentException("Tileset [" + aDelegate + "] with coverage [" + aElevationTileSet + "] does not support format [" + CoverageLookup.ELEVATION_FORMAT + "]");
    }
    if (!aDelegate.isGeoReferenceSupported(aElevationTileSet, aGeoReference)) {
      throw new IllegalArgumentException("Tileset [" + aDelegate + "] with coverage [" + aElevationTileSet + "] does not support geo reference [" + aGeoReference + "]");
    }

    // Only level 0 is checked for a square shape and even width.
    if (elevationCoverage.getTileWidth(0) != elevationCoverage.getTileHeight(0)) {
      throw new IllegalArgumentException("The resolution of the elevation tiles should be square");
    }
    int tileWidth = elevationCoverage.getTileWidth(0);
    // For example, 256 passes, while 255 or 0 is rejected.
    if (tileWidth <= 0 || tileWidth % 2 != 0) {
      throw new IllegalArgumentException("The resolution of the elevation tiles should be > 0 and even [" + tileWidth + "]");
    }
    int terrainTileWidth = aFactory.getTileWidth();
    // For example, 33 and 65 pass, while 32 or 1 is rejected.
    if (terrainTileWidth < 3 || (terrainTileWidth-1)%2 != 0) {
      throw new IllegalArgumentException("The resolution of the geometry tiles should be >= 3 and uneven [" + terrainTileWidth + "]");
    }
    // number of levels the geometry coverage goes deeper than the elevation coverage
    int newMaxLod = 0;
    // Take tileWidth 256 and terrain width 65. Since 65 < 257, 256 and then 128 exceed 64, while
    // 64 does not, so newMaxLod ends at 2. A terrain width of 257 or more skips the loop and
    // leaves 0.
    if (terrainTileWidth < (tileWidth + 1)) {
      while ((tileWidth / (1 << newMaxLod)) > terrainTileWidth - 1) {
        newMaxLod++;
      }
    }
    levelOffset = newMaxLod;
    // Both the geometry tile width and height are the factory's odd width.
    geometryCoverage = new ResolutionLevels(this, "Terrain geometry", CoverageType.GEOMETRY, aFactory.getModelDescriptor(), aGeoReference, terrainTileWidth, terrainTileWidth);
    // The context receives the delegate, the elevation coverage, the level offset, the factory and
    // whether the reference and bounds span the full global width.
    geometryTileSet = new TileRequestContext(this, geometryCoverage, getDelegateTileSet(), elevationCoverage, aGeoReference, levelOffset, aFactory, CoverageLookup.isFullWidthGlobal(aGeoReference, getBounds()));
    weakTileSet = new WeakReference<>(geometryTileSet);
  }


  public FeatureCoverage getElevationCoverage() {
    return elevationCoverage;
  }

  public FeatureCoverage getGeometryCoverage() {
    return geometryCoverage;
  }

  @Override
  public void produceTile(TileSetCoverage coverage, int level, long x, long y, ILcdGeoReference coverageReference, TileDescriptor descriptor, ExecutionMode mode, TileListener listener, Object userObject) {
    if (coverage.equals(geometryCoverage)) {
      // generate the geometry request
      createProduceTask(coverage, level, x, y, coverageReference, descriptor, mode, listener, userObject, false).initialize();
    } else {
      super.produceTile(coverage, level, x, y, coverageReference, descriptor, mode, listener, userObject);
    }
  }

  private TileInitializer createProduceTask(TileSetCoverage coverage, int level, long x, long y, ILcdGeoReference coverageReference, TileDescriptor descriptor, ExecutionMode mode, TileListener response, Object userObject, boolean forceSync) {
    TileInitializer tileLoader;
    // Synchronous requests bypass pendingTiles, so cancelTile cannot reach them.
    if (forceSync || mode == ExecutionMode.FORCE_SYNCHRONOUS) {
      TileRequestData request = new TileRequestData(level, x, y, coverage, coverageReference, descriptor, response, userObject);
      tileLoader = new TileLoader(request, mode, weakTileSet, forceSync);
    } else {
      // register the request with the pending tiles
      TileRequest tileRequest = pendingTiles.addLayerEntry(coverage, level, x, y, coverageReference, descriptor, response, userObject);
      tileLoader = new TileLoader(tileRequest, mode, weakTileSet, forceSync);
      tileRequest.set(tileLoader);
    }
    return tileLoader;
  }

  /**
   * This always builds a synchronous task and does not call initialize, so the caller must run it.
   */
  public TileInitializer createProduceTask(TileSetCoverage coverage, int level, long x, long y, ILcdGeoReference coverageReference, TileDescriptor descriptor, ExecutionMode mode, TileListener response, Object userObject) {
    return createProduceTask(coverage, level, x, y, coverageReference, descriptor, mode, response, userObject, true);
  }

  @Override
  public Tile produceTile(TileSetCoverage coverage, int level, long x, long y, ILcdGeoReference coverageReference, TileDescriptor descriptor, Object userObject) throws IOException {
    if (coverage.equals(geometryCoverage)) {
      SyncTileCallback callback = new SyncTileCallback();
      // This recurses into the asynchronous overload, and FORCE_SYNCHRONOUS sends it down the
      // unqueued path.
      produceTile(coverage, level, x, y, coverageReference, descriptor, ExecutionMode.FORCE_SYNCHRONOUS, callback, userObject);
      return callback.getResultAsIo();
    }
    return super.produceTile(coverage, level, x, y, coverageReference, descriptor, userObject);
  }

  @Override
  public void updateTile(Tile tile, ExecutionMode mode, TileListener response, Object userObject) {
    if (tile.getCoverage().equals(geometryCoverage)) {
      createUpdateTask(tile, mode, response, userObject, false).initialize();
    } else {
      super.updateTile(tile, mode, response, userObject);
    }
  }

  /**
   * Mirrors createProduceTask, but for refreshing an existing tile through a CachedTileProducer.
   */
  private TileInitializer createUpdateTask(Tile tile, ExecutionMode mode, TileListener response, Object userObject, boolean forceSync) {
    CachedTileProducer tileProducer;
    if (forceSync || mode == ExecutionMode.FORCE_SYNCHRONOUS) {
      TileRequestData request = new TileRequestData(tile, response, userObject);
      tileProducer = new CachedTileProducer(request, mode, weakTileSet, tile, forceSync);
    } else {
      TileRequest tileRequest = pendingTiles.newRequestEntry(tile, response, userObject);
      tileProducer = new CachedTileProducer(tileRequest, mode, weakTileSet, tile, forceSync);
      tileRequest.set(tileProducer);
    }
    return tileProducer;
  }

  @Override
  public Tile updateTile(Tile tile, Object userObject) throws IOException {
    if (tile.getCoverage().equals(geometryCoverage)) {
      SyncTileCallback callback = new SyncTileCallback();
      updateTile(tile, ExecutionMode.FORCE_SYNCHRONOUS, callback, userObject);
      return callback.getResultAsIo();
    }
    return super.updateTile(tile, userObject);
  }

  /**
   * Like the public createProduceTask, this forces synchronous handling and leaves initialize to
   * the caller.
   */
  public TileInitializer createUpdateTask(Tile oTile, ExecutionMode mode, TileListener response, Object userObject) {
    return createUpdateTask(oTile, mode, response, userObject, true);
  }

  @Override
  public void cancelTile(int level, long x, long y, TileSetCoverage coverage, ILcdGeoReference coverageReference, TileDescriptor descriptor, TileListener listener, Object userObject) {
    if (coverage.equals(geometryCoverage)) {
      // Every matching request is removed from the queue. Each stored object is a TileInitializer
      // set by one of the private create methods, so the cast holds.
      for (TileRequest request : pendingTiles.removeMatching(level, x, y, coverage, coverageReference, descriptor, listener, userObject)) {
        TileInitializer initializer = (TileInitializer) request.get();
        initializer.cancel();
      }
    } else {
      super.cancelTile(level, x, y, coverage, coverageReference, descriptor, listener, userObject);
    }
  }

  @Override
  public boolean isGeoReferenceSupported(TileSetCoverage coverage, ILcdGeoReference coverageReference) {
    if (coverage.equals(geometryCoverage)) {
      // Support is decided by the factory, which compares the requested reference with the
      // context's reference.
      return geometryTileSet.factory.isCompatible(coverageReference, geometryTileSet.reference);
    }
    return super.isGeoReferenceSupported(coverage, coverageReference);
  }

  @Override
  public boolean isFormatSupported(TileSetCoverage coverage, TileDescriptor descriptor) {
    if (coverage.equals(geometryCoverage)) {
      return geometryTileSet.factory.accepts(descriptor);
    }
    return super.isFormatSupported(coverage, descriptor);
  }

  @Override
  public boolean containsTile(TileSetCoverage coverage, int aLevel, long aXIndex, long aYIndex, Object aUserObject) {
    if (coverage.equals(geometryCoverage)) {
      // tile does not exist if not existing in the elevation coverage at lower LOD index
      int elevLevel = Math.max(0, aLevel - levelOffset);
      // test it in the elevation coverage
      int elevShiftIndex = aLevel - elevLevel;
      // Geometry levels at or below levelOffset all map to elevation level 0.
      return super.containsTile(elevationCoverage, elevLevel, (aXIndex >> elevShiftIndex), (aYIndex >> elevShiftIndex), aUserObject);
    }
    return super.containsTile(coverage, aLevel, aXIndex, aYIndex, aUserObject);
  }

  @Override
  public boolean containsTileSetCoverage(String aCoverageId) {
    return geometryCoverage.getName().equals(aCoverageId) || super.containsTileSetCoverage(aCoverageId);
  }

  @Override
  public TileSetCoverage getTileSetCoverage(String aName) {
    if (geometryCoverage.getName().equals(aName)) {
      return geometryCoverage;
    }
    return super.getTileSetCoverage(aName);
  }

  @Override
  public TileSetCoverage getTileSetCoverage(int aIndex) {
    // Other indexes move down by one, so index 1 maps to the delegate's index 0.
    if (aIndex == 0) {
      return geometryCoverage;
    }
    return super.getTileSetCoverage(aIndex - 1);
  }

  @Override
  public int getTileSetCoverageCount() {
    return super.getTileSetCoverageCount() + 1;
  }

  @Override
  public void dispose() {
    // The weak reference is cleared before the delegate is disposed.
    weakTileSet.clear();
    super.dispose();
  }
}
