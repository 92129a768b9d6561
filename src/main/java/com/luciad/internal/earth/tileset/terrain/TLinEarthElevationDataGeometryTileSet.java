/*
 * Adds a terrain geometry coverage on top of a wrapped tile set and builds its tiles from the
 * wrapped tile set's elevation tiles; every other coverage is passed on to the wrapped tile set
 * unchanged. The constructor checks the resolutions, works out how many levels separate a geometry
 * tile from its elevation tile, and builds the geometry coverage and an ElevationGeometryConfig.
 * Produce and update calls on the geometry coverage become TileLifeCycle objects that receive the
 * config through a weak reference. Asynchronous, non-fallback requests are placed in a request
 * queue so cancelTile can find them, while the blocking variants run the same path in
 * FORCE_SYNCHRONOUS mode. The geometry coverage is exposed as coverage index 0, ahead of the
 * wrapped coverages.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.util.ALcdEarthTileSetWrapper;
import com.luciad.internal.earth.tileset.TLinSimpleTileSetCallback;
import com.luciad.internal.earth.tileset.util.TLinEarthRasterTileSetCoverage;
import com.luciad.internal.earth.tileset.util.TileLifeCycle;
import com.luciad.internal.earth.tileset.util.TileRequest;
import com.luciad.internal.earth.tileset.util.TileRequestQueue;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collection;

/**
 * An {@code ILcdEarthTileSet} wrapper that converts elevation tiles of the wrapped tile set into tiles
 * for an additional geometry coverage.
 * <p/>
 * For every geometry tile, the elevation tile that covers it wholly (and possibly more) will be used
 * as the elevation data.
 */
public class TLinEarthElevationDataGeometryTileSet extends ALcdEarthTileSetWrapper {

  /**
   * Built in the constructor with this wrapper as its owner; each overridden method compares its
   * coverage argument to it with equals to decide whether to handle the call here or pass it on.
   */
  private final ILcdEarthRasterTileSetCoverage geometryCoverage;
  private final ILcdEarthRasterTileSetCoverage elevationCoverage;

  // Indirection to break cycle between the geometry tile set and its geometry lifecycles
  private ElevationGeometryConfig geometryTileSetDelegate;
  /**
   * This weak reference is what every lifecycle receives, rather than the config itself; the
   * strong field above keeps the config reachable while this tile set is, and dispose clears the
   * reference so later lookups through it return null.
   */
  private final WeakReference<ElevationGeometryConfig> weakGeometryTileSet;

  /**
   * Holds the queued asynchronous produce and update requests. Fallback and FORCE_SYNCHRONOUS
   * requests are never submitted here, so cancelTile cannot reach them.
   */
  private final TileRequestQueue<TileLifeCycle> requestQueue = new TileRequestQueue<TileLifeCycle>();

  /**
   * Level difference between a geometry tile and the elevation tile it is computed from.
   */
  private final int elevationLevelDelta;

  /**
   * Convenience constructor that builds a default vertex array tile factory for the requested
   * geometry resolution.
   */
  public TLinEarthElevationDataGeometryTileSet(ILcdEarthTileSet aDelegate,
                                               ILcdEarthRasterTileSetCoverage aElevationCoverage,
                                               ILcdGeoReference aElevationReference,
                                               int aGeometryTileResolution) {
    this(aDelegate, aElevationCoverage, aElevationReference, createGeometryTileFactory(aDelegate, aElevationCoverage, aElevationReference, aGeometryTileResolution));
  }

  /**
   * Static because it is evaluated inside the this(...) call, before any instance state exists; it
   * wires an elevation provider over the same delegate, coverage and reference into the factory.
   */
  private static ILinEarthElevationGeometryTileFactory createGeometryTileFactory(ILcdEarthTileSet aDelegate, ILcdEarthRasterTileSetCoverage aElevationCoverage, ILcdGeoReference aElevationReference, int aGeometryTileResolution) {
    ALinEarthTileElevationProvider exampleElevationProvider = new TLinEarthTileElevationProvider(aDelegate, aElevationCoverage, aElevationReference);
    return new VertexArrayTileFactory(
        aElevationReference,
        exampleElevationProvider,
        new TLinEarthTerrainTileVertexArrayGenerator(true),
        aGeometryTileResolution,
        0);
  }

  /**
   * Checks run in order: the delegate must support the elevation format and reference for the
   * coverage, level-0 elevation tiles must be square, positive and even, and the factory's
   * geometry resolution must be odd and at least 3; any failure throws IllegalArgumentException.
   */
  public TLinEarthElevationDataGeometryTileSet(ILcdEarthTileSet aDelegate,
                                               ILcdEarthRasterTileSetCoverage aElevationCoverage,
                                               ILcdGeoReference aElevationReference,
                                               ILinEarthElevationGeometryTileFactory aTileFactory) {
    super(aDelegate);

    elevationCoverage = aElevationCoverage;

    // Validate parameters
    if (!aDelegate.isFormatSupported(aElevationCoverage, TLinEarthTileSetUtil.ELEVATION_FORMAT)) {
      throw new IllegalArgumentException("Tileset [" + aDelegate + "] with coverage [" + aElevationCoverage + "] does not support format [" + TLinEarthTileSetUtil.ELEVATION_FORMAT + "]");
    }
    if (!aDelegate.isGeoReferenceSupported(aElevationCoverage, aElevationReference)) {
      throw new IllegalArgumentException("Tileset [" + aDelegate + "] with coverage [" + aElevationCoverage + "] does not support geo reference [" + aElevationReference + "]");
    }
    // Only level 0 is inspected; the resolutions of other levels are not checked.
    if (elevationCoverage.getTileWidth(0) != elevationCoverage.getTileHeight(0)) {
      throw new IllegalArgumentException("The resolution of the elevation tiles should be square");
    }
    int elevationResolution = elevationCoverage.getTileWidth(0);
    // For example 256 passes, while 255 or 0 is rejected.
    if (elevationResolution <= 0 || elevationResolution % 2 != 0) {
      throw new IllegalArgumentException("The resolution of the elevation tiles should be > 0 and even [" + elevationResolution + "]");
    }
    int aGeometryTileResolution = aTileFactory.getTileResolution();
    // An odd count gives an even number of cells between vertices, e.g. 65 vertices span 64 cells;
    // 64 or 1 is rejected.
    if (aGeometryTileResolution < 3 || ((aGeometryTileResolution - 1) % 2) != 0) {
      throw new IllegalArgumentException("The resolution of the geometry tiles should be >= 3 and uneven [" + aGeometryTileResolution + "]");
    }

    // Determine the level delta necessary between geometry and elevation tiles
    int elevationLevelDelta = 0;
    // If the geometry tile has at least one vertex per elevation sample plus one, the delta stays
    // 0. Otherwise the delta grows until the elevation samples per geometry tile fit in its cells.
    // For elevation 256 and geometry 65: 256 > 64 gives delta 1, 128 > 64 gives delta 2, and 64 >
    // 64 stops, so each geometry tile at level L uses a quarter-width part of an elevation tile at
    // level L-2.
    if (aGeometryTileResolution >= elevationResolution + 1) {
      // Elevation grid will be converted 1:1 to a geometry grid
    } else {
      // Check at which level the geometryResolution starts to be too small
      while (elevationResolution / (1 << elevationLevelDelta) > aGeometryTileResolution - 1) {
        elevationLevelDelta++;
      }
    }
    this.elevationLevelDelta = elevationLevelDelta;

    // The geometry coverage uses the elevation reference and the factory's format, and is square
    // at the geometry resolution.
    geometryCoverage = new TLinEarthRasterTileSetCoverage(this,
                                                          "Terrain geometry",
                                                          ILcdEarthTileSetCoverage.CoverageType.GEOMETRY,
                                                          aTileFactory.getTileFormat(),
                                                          aElevationReference,
                                                          aGeometryTileResolution,
                                                          aGeometryTileResolution);

    // Created last because it needs the finished geometry coverage and level delta. getBounds() is
    // used here to decide whether the elevation reference closes horizontally.
    geometryTileSetDelegate = new ElevationGeometryConfig(this, geometryCoverage, getDelegateTileSet(), aElevationCoverage, aElevationReference, elevationLevelDelta, aTileFactory, TLinEarthTileSetUtil.isClosedHorizontallyG(aElevationReference, getBounds()));
    weakGeometryTileSet = new WeakReference<ElevationGeometryConfig>(geometryTileSetDelegate);
  }

  public ILcdEarthRasterTileSetCoverage getElevationCoverage() {
    return elevationCoverage;
  }

  public ILcdEarthRasterTileSetCoverage getGeometryCoverage() {
    return geometryCoverage;
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    if (aCoverage.equals(geometryCoverage)) {
      // The lifecycle is created as a non-fallback request and started right away.
      TileLifeCycle lifeCycle = createLifeCycle(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext, false);
      lifeCycle.initialize();
    } else {
      super.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext);
    }
  }

  /**
   * If neither a fallback request nor forced synchronous, the request is added to the request queue of this tile set wrapper.
   * Otherwise a new TileRequest is created that is not added to the request queue.
   * In both cases a TileRequestLifeCycle notifies back.
   */
  private TileLifeCycle createLifeCycle(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext, boolean aFallbackTile) {
    TileLifeCycle lifeCycle;
    // Fallback and synchronous requests get a standalone TileRequest that stays outside the queue.
    if (aFallbackTile || aMode == TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS) {
      TileRequest request = new TileRequest(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCallback, aContext);
      lifeCycle = new TileRequestLifeCycle(request, aMode, weakGeometryTileSet, aFallbackTile);
    } else {
      // The lifecycle is stored on the queued request before it is returned and initialized, so
      // cancelTile can reach it through request.get().
      TileRequestQueue.Request<TileLifeCycle> request = requestQueue.submitProduce(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext);
      lifeCycle = new TileRequestLifeCycle(request, aMode, weakGeometryTileSet, aFallbackTile);
      request.set(lifeCycle);
    }
    return lifeCycle;
  }

  /**
   * Blocking variant: it runs the asynchronous path with FORCE_SYNCHRONOUS and a simple callback,
   * then reads back the tile the callback collected.
   */
  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {

    if (aCoverage.equals(geometryCoverage)) {
      TLinSimpleTileSetCallback cb = new TLinSimpleTileSetCallback();
      produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, cb, aContext);
      return cb.getTileAndHandleAsIOException();
    }
    return super.produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext);
  }

  /**
   * Unlike produceTile, this returns the lifecycle without calling initialize; the caller must
   * start it. It never enters the request queue.
   */
  public TileLifeCycle produceFallbackGeometryTile(ILcdEarthTileSetCoverage aCoverage,
                                                   int aLevel,
                                                   long aTileX,
                                                   long aTileY,
                                                   ILcdGeoReference aGeoReference,
                                                   TLcdEarthTileFormat aFormat,
                                                   TLcdEarthTileOperationMode aMode,
                                                   ILcdEarthTileSetCallback aCallback,
                                                   Object aContext) {
    return createLifeCycle(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext, true);
  }

  @Override
  public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    if (aTile.getTileSetCoverage().equals(geometryCoverage)) {
      // Same flow as produceTile, but it builds a TileUpdateLifeCycle around the existing tile.
      TileLifeCycle lifeCycle = createTileLifeCycle(aTile, aMode, aCallback, aContext, false);
      lifeCycle.initialize();
    } else {
      super.updateTile(aTile, aMode, aCallback, aContext);
    }

  }

  /**
   * If neither a fallback request nor forced synchronous, the request is added to the request queue of this tile set wrapper.
   * Otherwise a new TileRequest is created that is not added to the request queue.
   * In both cases a TileUpdateLifeCycle notifies back.
   */
  private TileLifeCycle createTileLifeCycle(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext, boolean aFallbackTile) {
    TileLifeCycle lifeCycle;
    // As in createLifeCycle, fallback and synchronous updates stay outside the queue.
    if (aFallbackTile || aMode == TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS) {
      TileRequest request = new TileRequest(aTile, aCallback, aContext);
      lifeCycle = new TileUpdateLifeCycle(request, aMode, weakGeometryTileSet, aTile, aFallbackTile);
    } else {
      TileRequestQueue.Request<TileLifeCycle> request = requestQueue.submitUpdate(aTile, aCallback, aContext);
      lifeCycle = new TileUpdateLifeCycle(request, aMode, weakGeometryTileSet, aTile, aFallbackTile);
      request.set(lifeCycle);
    }
    return lifeCycle;
  }

  /**
   * Blocking update, built the same way as the blocking produceTile.
   */
  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile aTile, Object aContext) throws IOException {
    if (aTile.getTileSetCoverage().equals(geometryCoverage)) {
      TLinSimpleTileSetCallback cb = new TLinSimpleTileSetCallback();
      updateTile(aTile, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, cb, aContext);
      return cb.getTileAndHandleAsIOException();
    } else {
      return super.updateTile(aTile, aContext);
    }
  }

  /**
   * Returns an uninitialized update lifecycle outside the queue; the caller must start it.
   */
  public TileLifeCycle updateFallbackGeometryTile(ALcdEarthTile aTile,
                                                  TLcdEarthTileOperationMode aMode,
                                                  ILcdEarthTileSetCallback aCallback,
                                                  Object aContext) {
    return createTileLifeCycle(aTile, aMode, aCallback, aContext, true);
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext) {
    if (aCoverage.equals(geometryCoverage)) {
      // Only queued requests that match all the arguments are removed; each carries the lifecycle
      // stored at submit time, and that lifecycle is cancelled.
      Collection<TileRequestQueue.Request<TileLifeCycle>> requests = requestQueue.cancelMatching(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCallback, aContext);
      for (TileRequestQueue.Request<TileLifeCycle> request : requests) {
        request.get()
            .cancel();
      }
    } else {
      super.cancelTile(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCallback, aContext);
    }
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
    if (aCoverage.equals(geometryCoverage)) {
      // Support is decided by the tile factory for the requested reference relative to the
      // elevation reference, not by the delegate.
      return geometryTileSetDelegate.tileFactory.isGeoReferenceSupported(aGeoReference, geometryTileSetDelegate.elevationReference);
    }
    return super.isGeoReferenceSupported(aCoverage, aGeoReference);
  }

  @Override
  public boolean isFormatSupported(ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat) {
    if (aCoverage.equals(geometryCoverage)) {
      return geometryTileSetDelegate.tileFactory.isFormatSupported(aFormat);
    }
    return super.isFormatSupported(aCoverage, aFormat);
  }

  @Override
  public boolean containsTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext) {
    if (aCoverage.equals(geometryCoverage)) {
      // Delegate the check to the elevation coverage
      int elevTileLevel = Math.max(0, aLevel - elevationLevelDelta);
      int levelDelta = aLevel - elevTileLevel;
      long elevTileX = aX >> levelDelta;
      long elevTileY = aY >> levelDelta;
      return super.containsTile(elevationCoverage, elevTileLevel, elevTileX, elevTileY, aContext);
    }
    return super.containsTile(aCoverage, aLevel, aX, aY, aContext);
  }

  @Override
  public boolean containsTileSetCoverage(String aCoverageName) {
    // Geometry coverage names are checked first; everything else goes to the delegate.
    return geometryCoverage.getName().equals(aCoverageName) || super.containsTileSetCoverage(aCoverageName);
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(String aCoverageName) {
    if (geometryCoverage.getName().equals(aCoverageName)) {
      return geometryCoverage;
    }
    return super.getTileSetCoverage(aCoverageName);
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    // The geometry coverage takes index 0, so the delegate's indices shift by one, e.g. index 1
    // returns the delegate's coverage 0.
    if (aIndex == 0) {
      return geometryCoverage;
    }
    return super.getTileSetCoverage(aIndex - 1);
  }

  @Override
  public int getTileSetCoverageCount() {
    // Counts the geometry coverage plus the delegate's coverages.
    return super.getTileSetCoverageCount() + 1;
  }

  @Override
  public void dispose() {
    // Clearing the weak reference first makes lifecycles that are still running see no config once
    // this tile set is disposed.
    weakGeometryTileSet.clear();
    super.dispose();
  }
}
