/*
 * Presents a TileSet as a TileSource for the tiled raster code. A one-time bind fixes the coverage
 * and tile descriptor that produce and cancel requests are issued with, and the coverage's native
 * reference serves as the model reference. Requests go to an active tile set, which is either the
 * original set or a MainTileCache around it, swapped by configureCaching. Produce, update and
 * cancel map the async flag to an ExecutionMode and wrap the callback in a TileListenerAdapter.
 */
package com.luciad.internal.earth.view.gxy;

import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.internal.earth.tiles.MainTileCache;
import com.luciad.internal.view.gxy.raster.tiled.source.TileCallback;
import com.luciad.internal.view.gxy.raster.tiled.source.TileEntry;
import com.luciad.internal.view.gxy.raster.tiled.source.TileSource;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.tiling.TileSetType;
import com.luciad.util.ILcdExceptionHandler;

import java.util.Objects;

class TileSetAdapter implements TileSource {

  private final TileSet tileSet;
  /**
   * Either tileSet itself or a MainTileCache wrapping it; every query and request reads this
   * field, so toggling caching affects all later calls.
   */
  private TileSet activeTileSet;
  private TileSetCoverage geoReference;
  private TileDescriptor tileParams;
  private ILcdGeoReference nativeReference;

  public TileSetAdapter(TileSet tileSet) {
    this.tileSet = tileSet;
    this.activeTileSet = tileSet;
  }

  /**
   * Returns true if the adapter is bound to these arguments. The same coverage instance with an
   * equal descriptor succeeds without change, as does null while still unbound. The first non-null
   * coverage is stored, and any later different coverage or descriptor returns false and keeps the
   * earlier binding.
   */
  public boolean bind(TileSetCoverage aGeoReference, TileDescriptor aTileParams) {
    if (geoReference == aGeoReference && (geoReference == null || Objects.equals(tileParams, aTileParams))) {
      return true;
    }
    if (geoReference == null && tileParams == null) {
      this.geoReference = aGeoReference;
      this.tileParams = aTileParams;
      // aGeoReference is non-null here because a null argument was already accepted above; the
      // reference is cached since produceTile and cancelTile pass it on every request.
      nativeReference = this.geoReference.getNativeGeoReference();
      return true;
    }
    return false;
  }

  public TileSet getTileSet() {
    return tileSet;
  }

  public TileSetCoverage getGeoReference() {
    return geoReference;
  }

  public TileDescriptor getTileParams() {
    return tileParams;
  }

  public ILcdBounds getBounds() {
    return activeTileSet.getBounds();
  }

  public ILcdModelReference getModelReference() {
    // Null until bind has run; afterwards it is the bound coverage's native reference cast to a
    // model reference.
    return (ILcdModelReference) nativeReference;
  }

  public int getLevelCount() {
    return activeTileSet.getLevelCount();
  }

  public long getTileRowCount(int aLevel) {
    return activeTileSet.getTileRowCount(aLevel);
  }

  public long getTileColumnCount(int aLevel) {
    return activeTileSet.getTileColumnCount(aLevel);
  }

  public double getPixelDensity(int level) {
    // Requires a prior bind with a FeatureCoverage; otherwise the cast or the null coverage
    // throws.
    return ((FeatureCoverage)geoReference).getPixelDensity(level);
  }

  public TileSetType getTileSetType(int level) {
    // Same type for every level
    return TileSetType.DEFAULT;
  }

  public ILcdBounds getLevelBounds(int aLevel) {
    // Every level uses the bounds of the whole tile set
    return activeTileSet.getBounds();
  }

  public boolean isSupported() {
    return true;
  }

  /**
   * true maps to PREFER_ASYNCHRONOUS and false to FORCE_SYNCHRONOUS; results reach aCallback
   * through an adapter without a cached entry.
   */
  public void produceTile(int aLevel, long aTileX, long aTileY, TileCallback aCallback, boolean aAsyncRequested) {
    activeTileSet.produceTile(geoReference,
                              aLevel,
                              aTileX,
                              aTileY,
                              nativeReference,
                              tileParams,
                              aAsyncRequested ? ExecutionMode.PREFER_ASYNCHRONOUS : ExecutionMode.FORCE_SYNCHRONOUS,
                              new TileListenerAdapter(aCallback),
                              null);
  }

  public void updateTile(TileEntry aTile, TileCallback aCallback, boolean aAsyncRequested) {
    // The existing entry is handed to the adapter, so a refreshed tile identical to
    // aTile.getTile() is reported through that same TileEntry; the cast requires the entry to hold
    // a Tile.
    activeTileSet.updateTile((Tile) aTile.getTile(),
                             aAsyncRequested ? ExecutionMode.PREFER_ASYNCHRONOUS : ExecutionMode.FORCE_SYNCHRONOUS,
                             new TileListenerAdapter(aTile, aCallback),
                             null);
  }

  public void cancelTile(int aLevel, long aTileX, long aTileY, TileCallback aCallback) {
    // The adapter is newly created, but because equality compares only callbacks it equals the one
    // built when this callback's tile was produced.
    activeTileSet.cancelTile(aLevel,
                             aTileX,
                             aTileY,
                             geoReference,
                             nativeReference,
                             tileParams,
                             new TileListenerAdapter(aCallback),
                             null);
  }

  public void dispose() {
    activeTileSet.dispose();
  }

  public void configureCaching(boolean aCaching, long anUncompressedCacheSize, boolean aCompressedCache, ILcdExceptionHandler anExceptionHandler) {
    // Enabling wraps the current set in a new MainTileCache and disabling unwraps it to its
    // delegate; when the state already matches, the set is kept.
    boolean caching = isCaching();
    if (aCaching && !caching) {
      activeTileSet = new MainTileCache(activeTileSet, anUncompressedCacheSize);
    } else if (!aCaching && caching) {
      MainTileCache cache = (MainTileCache) activeTileSet;
      activeTileSet = cache.getDelegateTileSet();
    }

    // Settings are applied whenever caching ends up enabled, so repeating a call with aCaching
    // true only updates the existing cache; the exception handler is installed only together with
    // the compressed cache and is cleared otherwise.
    MainTileCache cache = getCachingTileSet();
    if (cache != null) {
      cache.setUncompressedCacheSize(anUncompressedCacheSize);
      cache.setCompressedCacheEnabled(aCompressedCache);
      cache.setExceptionHandler(aCompressedCache ? anExceptionHandler : null);
    }
  }

  public void flushTiles() {
    // Does nothing when caching is disabled.
    MainTileCache cache = getCachingTileSet();
    if (cache != null) {
      cache.flush();
    }
  }

  private boolean isCaching() {
    return activeTileSet instanceof MainTileCache;
  }

  private MainTileCache getCachingTileSet() {
    if (isCaching()) {
      return (MainTileCache) activeTileSet;
    }
    return null;
  }
}
