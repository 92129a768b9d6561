/*
 * Adapts an earth tile set to the quad-tree tile set interface used by the gxy imaging painter.
 * Level, row, column and bounds queries go straight to the current tile set. Produce, update and
 * cancel requests also pass the bound coverage, its native geo reference and the tile format, and
 * wrap the quad-tree callback in an adapter that turns earth tiles into quad-tree tiles.
 * bindCoverageAndFormat must run before produceTile, cancelTile, getPixelDensity or
 * getQuadTreeReference, since they read the bound fields. configureSoftCaching can wrap the
 * current tile set in a soft memory caching tile set, or unwrap it.
 */
package com.luciad.internal.earth.view.gxy;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.earth.tileset.util.TLinEarthSoftMemoryCachingTileSet;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.ILinQuadTreeTileCallback;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.ILinQuadTreeTileSet;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.TLinQuadTreeTile;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdExceptionHandler;

/**
 * Adapter class to wrap a <code>{@link com.luciad.earth.tileset.ILcdEarthTileSet}</code> into
 * the <code>{@link ILinQuadTreeTileSet}</code> interface.
 */
class EarthQuadTreeTileSet implements ILinQuadTreeTileSet {

  /**
   * The tile set given to the constructor, never replaced, so getSourceTileSet returns it even
   * while a caching wrapper is active.
   */
  private final ILcdEarthTileSet sourceTileSet;
  /**
   * Target of every request: either sourceTileSet itself or a soft memory caching wrapper around
   * it.
   */
  private ILcdEarthTileSet tileSet;

  private ILcdEarthTileSetCoverage coverage;
  private TLcdEarthTileFormat tileFormat;
  private ILcdGeoReference geoReference;

  public EarthQuadTreeTileSet(ILcdEarthTileSet aEarthTileSet) {
    sourceTileSet = aEarthTileSet;
    tileSet = sourceTileSet;
  }

  public boolean bindCoverageAndFormat(ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aTileFormat) {
    // Re-binding the same coverage instance with an equal format succeeds without change. Once a
    // coverage is bound, any other coverage or format returns false and leaves the binding as it
    // was.
    if (coverage == aCoverage && (tileFormat == null || aTileFormat.equals(tileFormat))) {
      return true;
    } else if (coverage == null && tileFormat == null) {
      coverage = aCoverage;
      tileFormat = aTileFormat;

      // This native reference is passed as the geo reference on every produce and cancel request
      // and is also returned as the quad-tree reference.
      geoReference = coverage.getNativeGeoReference();
      return true;
    }
    return false;
  }

  public ILcdEarthTileSet getSourceTileSet() {
    return sourceTileSet;
  }

  public ILcdEarthTileSetCoverage getCoverage() {
    return coverage;
  }

  public TLcdEarthTileFormat getTileFormat() {
    return tileFormat;
  }

  @Override
  public ILcdBounds getBounds() {
    return tileSet.getBounds();
  }

  public ILcdModelReference getQuadTreeReference() {
    // Assumes the coverage's native geo reference is also a model reference; returns null before a
    // coverage is bound.
    return (ILcdModelReference) geoReference;
  }

  @Override
  public int getLevelCount() {
    return tileSet.getLevelCount();
  }

  @Override
  public long getTileRowCount(int aLevel) {
    return tileSet.getTileRowCount(aLevel);
  }

  @Override
  public long getTileColumnCount(int aLevel) {
    return tileSet.getTileColumnCount(aLevel);
  }

  @Override
  public double getPixelDensity(int aLevel) {
    // Only raster coverages work here; any other coverage kind makes this cast fail.
    return ((ILcdEarthRasterTileSetCoverage) coverage).getPixelDensity(aLevel);
  }

  @Override
  public ELcdImageSamplingMode getSamplingMode(int aLevel) {
    // AREA sampling is returned for every level, whatever the coverage.
    return ELcdImageSamplingMode.AREA;
  }

  @Override
  public ILcdBounds getBounds(int level) {
    // The earth tile sets we get imagery from cover the full defined bounds on each level.
    return tileSet.getBounds();
  }

  @Override
  public boolean isQuadTreeTileSetWithSameBounds() {
    // The earth tile sets we get imagery from cover the full defined bounds on each level.
    return true;
  }

  @Override
  public void produceTile(int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback, boolean aAsynchronous) {
    // The asynchronous flag maps to PREFER_ASYNCHRONOUS, otherwise FORCE_SYNCHRONOUS; the request
    // context is always null.
    tileSet.produceTile(
        coverage,
        aLevel,
        aTileX,
        aTileY,
        geoReference,
        tileFormat,
        aAsynchronous ? TLcdEarthTileOperationMode.PREFER_ASYNCHRONOUS : TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS,
        new TileCallbackAdapter(aCallback),
        null
    );
  }

  @Override
  public void updateTile(TLinQuadTreeTile aTile, ILinQuadTreeTileCallback aCallback, boolean aAsynchronous) {
    // The quad-tree tile's data must be the earth tile it was built from, as TileCallbackAdapter
    // stores it. Handing the tile to the adapter lets it report that same quad-tree tile back.
    tileSet.updateTile((ALcdEarthTile) aTile.getData(),
                       aAsynchronous ? TLcdEarthTileOperationMode.PREFER_ASYNCHRONOUS : TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS,
                       new TileCallbackAdapter(aTile, aCallback),
                       null);
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback) {
    // The new adapter equals the one created in produceTile for the same quad-tree callback,
    // because adapter equality looks only at the callback, so the tile set can match the pending
    // request.
    tileSet.cancelTile(aLevel, aTileX, aTileY, coverage, geoReference, tileFormat, new TileCallbackAdapter(aCallback), null);
  }

  @Override
  public void dispose() {
    // Disposes the current tile set, which is the caching wrapper when soft caching is on.
    tileSet.dispose();
  }

  public void configureSoftCaching(boolean aSoftCachingEnabled, long aUpdateInterval, boolean aAllowOutdatedTiles, ILcdExceptionHandler aExceptionHandler) {
    final boolean oldSoftCachingEnabled = isSoftCachingEnabled();
    if (aSoftCachingEnabled && !oldSoftCachingEnabled) {
      // Wrapping happens only when the state switches from off to on, so repeated calls with true
      // never nest wrappers.
      tileSet = new TLinEarthSoftMemoryCachingTileSet(tileSet, aUpdateInterval);
    } else if (!aSoftCachingEnabled && oldSoftCachingEnabled) {
      // Unwrapping one level restores the tile set that was wrapped.
      tileSet = ((TLinEarthSoftMemoryCachingTileSet) tileSet).getDelegateTileSet();
    }

    // The lifetime, outdated-tile flag and handler are applied on every call while caching is on.
    // The exception handler is set only when outdated tiles are allowed and is cleared to null
    // otherwise.
    TLinEarthSoftMemoryCachingTileSet softMemoryCachingTileSet = getCachingTileSet();
    if (softMemoryCachingTileSet != null) {
      softMemoryCachingTileSet.setCacheEntryLifeTime(aUpdateInterval);
      softMemoryCachingTileSet.setAllowOutDatedTiles(aAllowOutdatedTiles);
      softMemoryCachingTileSet.setExceptionHandler(aAllowOutdatedTiles ? aExceptionHandler : null);
    }
  }

  public void updateTiles() {
    // Does nothing when soft caching is off.
    TLinEarthSoftMemoryCachingTileSet cachingTs = getCachingTileSet();
    if (cachingTs != null) {
      cachingTs.updateCachedTiles();
    }
  }

  private boolean isSoftCachingEnabled() {
    return tileSet instanceof TLinEarthSoftMemoryCachingTileSet;
  }

  private TLinEarthSoftMemoryCachingTileSet getCachingTileSet() {
    if (isSoftCachingEnabled()) {
      return (TLinEarthSoftMemoryCachingTileSet) tileSet;
    }
    return null;
  }

  private static class TileCallbackAdapter implements ILcdEarthTileSetCallback {

    private final TLinQuadTreeTile tileToUpdate;
    private final ILinQuadTreeTileCallback callback;

    public TileCallbackAdapter(ILinQuadTreeTileCallback aCallback) {
      this(null, aCallback);
    }

    public TileCallbackAdapter(TLinQuadTreeTile aTileToUpdate, ILinQuadTreeTileCallback aCallback) {
      tileToUpdate = aTileToUpdate;
      callback = aCallback;
    }

    @Override
    public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext) {
      // The identity check means an update that returns the same earth tile instance reports the
      // existing quad-tree tile instead of a copy.
      if (tileToUpdate != null && tileToUpdate.getData() == aEarthTile) {
        callback.tileAvailable(tileToUpdate);
      } else {
        // For new or replaced earth tiles, a fresh quad-tree tile is built with the earth tile's
        // level and coordinates, holding the earth tile as its data.
        callback.tileAvailable(new TLinQuadTreeTile(aEarthTile.getLevel(), aEarthTile.getTileX(), aEarthTile.getTileY(), aEarthTile));
      }
    }

    @Override
    public void tileNotAvailable(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext, String aReason, Exception aException) {
      // The reason text, coverage, reference and format are dropped; only the coordinates and
      // exception reach the quad-tree callback.
      callback.tileNotAvailable(aLevel, aTileX, aTileY, aException);
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof TileCallbackAdapter)) {
        return false;
      }

      TileCallbackAdapter that = (TileCallbackAdapter) o;

      // tileToUpdate takes no part in equality, so adapters for produce, update and cancel with
      // the same callback are equal.
      if (!callback.equals(that.callback)) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      return callback.hashCode();
    }
  }

}
