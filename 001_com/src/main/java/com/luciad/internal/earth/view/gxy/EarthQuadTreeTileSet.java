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
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdExceptionHandler;

/**
 * Wraps a earth tile set so it can be used as a quad tree tile set.
 */
class EarthQuadTreeTileSet implements ILinQuadTreeTileSet {

  /**
   * Kept so soft caching can be switched off again; currentTileSet is either this set or a soft
   * caching wrapper around it.
   */
  private final ILcdEarthTileSet sourceTileSet;
  /**
   * Every tile operation and dispose go through this field, so they follow the caching state set
   * by configureSoftCaching.
   */
  private ILcdEarthTileSet currentTileSet;

  // Below variables should always be in sync
  private ILcdEarthTileSetCoverage coverage;
  private TLcdEarthTileFormat tileFormat;
  private ILcdGeoReference geoReference;

  public EarthQuadTreeTileSet(ILcdEarthTileSet aEarthTileSet) {
    this.sourceTileSet = aEarthTileSet;
    this.currentTileSet = this.sourceTileSet;
  }

  /**
   * Sets the coverage of this tile set.
   *
   * @param aCoverage   the coverage that will be set for this tile set
   * @param aTileFormat the tile format that will be used to request the tiles of this coverage
   * @return <code>true</code> if this coverage is allowed to be used with this tile set.
   */
  public boolean setCoverage(ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aTileFormat) {
    if (this.coverage == aCoverage && aTileFormat.equals(this.tileFormat)) {
      // Everything is the same, nothing to do
      return true;
    }
    // Coverage, format and reference are assigned only once. After the first assignment any other
    // coverage is refused with false and the existing values stay.
    if (this.coverage == null && this.tileFormat == null) {
      this.coverage = aCoverage;
      this.tileFormat = aTileFormat;
      // Derived from the coverage, so the three fields are always replaced together. A null
      // coverage fails here with a NullPointerException.
      this.geoReference = coverage.getNativeGeoReference();
      return true;
    }
    return false;
  }

  /**
   * Returns the tile set used as source for this tile set. The current tile set may be
   * wrapped with a caching layer; this method allows us to revert back to the source tile set.
   *
   * @return the original tile set that was provided at constructor time
   */
  public ILcdEarthTileSet getSourceTileSet() {
    return sourceTileSet;
  }

  @Override
  public ILcdBounds getBounds() {
    return this.currentTileSet.getBounds();
  }

  @Override
  public int getLevelCount() {
    return this.currentTileSet.getLevelCount();
  }

  @Override
  public long getTileRowCount(int aLevel) {
    return this.currentTileSet.getTileRowCount(aLevel);
  }

  @Override
  public long getTileColumnCount(int aLevel) {
    return this.currentTileSet.getTileColumnCount(aLevel);
  }

  @Override
  public double getPixelDensity(int aLevel) {
    // Needs setCoverage to have stored a raster coverage first. A null coverage throws
    // NullPointerException, and any other coverage type throws ClassCastException.
    return ((ILcdEarthRasterTileSetCoverage) coverage).getPixelDensity(aLevel);
  }

  @Override
  public ELcdImageSamplingMode getSamplingMode(int aLevel) {
    return ELcdImageSamplingMode.AREA;
  }

  @Override
  public ILcdBounds getBounds(int level) {
    // The level is ignored. Every level covers the same bounds, as isQuadTreeTileSetWithSameBounds
    // reports.
    return this.currentTileSet.getBounds();
  }

  @Override
  public boolean isQuadTreeTileSetWithSameBounds() {
    return true;
  }

  @Override
  public void produceTile(int aLevel,
                          long aTileX,
                          long aTileY,
                          ILinQuadTreeTileCallback aCallback,
                          boolean aAsynchronous) {
    // Asynchronous requests only prefer asynchronous work, so the callback may still fire before
    // this call returns. Otherwise the request is forced to be synchronous.
    this.currentTileSet.produceTile(coverage, aLevel, aTileX, aTileY, geoReference, tileFormat, aAsynchronous ? TLcdEarthTileOperationMode.PREFER_ASYNCHRONOUS : TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, new TileCallbackAdapter(aCallback), null);
  }

  @Override
  public void updateTile(TLinQuadTreeTile aTile, ILinQuadTreeTileCallback aCallback, boolean aAsynchronous) {
    // The tile data must be an ALcdEarthTile, as held by tiles built in
    // TileCallbackAdapter.tileAvailable.
    this.currentTileSet.updateTile((ALcdEarthTile) aTile.getData(), aAsynchronous ? TLcdEarthTileOperationMode.PREFER_ASYNCHRONOUS : TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, new TileCallbackAdapter(aTile, aCallback), null);
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback) {
    // This is a fresh adapter, but it equals the one passed to produceTile for the same callback,
    // because adapter equality depends only on the wrapped callback.
    this.currentTileSet.cancelTile(aLevel, aTileX, aTileY, coverage, geoReference, tileFormat, new TileCallbackAdapter(aCallback), null);
  }

  @Override
  public void dispose() {
    // When soft caching is on, this disposes the caching wrapper rather than the source directly.
    this.currentTileSet.dispose();
  }

  /**
   * Configures whether or not we shall use soft caching capabilities. Soft caching allows more control over
   * tiles that need to be updated (i.e. <em>outdated</em> tiles).
   *
   * @param aSoftCachingEnabled     a boolean indicating, if soft caching is enabled
   * @param aUpdateInterval         the update interval, defining when cache entries are considered <em>outdated</em>
   * @param aAllowOutdatedTiles     a boolean indicating if outdated tile are allowed (i.e. while updating a new one in the background)
   * @param aExceptionHandler       a exception handler for optional update recovery, only used when outdated tiles are allowed; can be <code>null</code>
   */
  public void configureSoftCaching(boolean aSoftCachingEnabled,
                                   long aUpdateInterval,
                                   boolean aAllowOutdatedTiles,
                                   ILcdExceptionHandler aExceptionHandler) {

    boolean oldSoftCachingEnabled = isSoftCachingEnabled();
    // Wrap or unwrap only when the state changes, so repeated enabling never stacks caching
    // layers.
    if (aSoftCachingEnabled && !oldSoftCachingEnabled) {
      this.currentTileSet = new TLinEarthSoftMemoryCachingTileSet(this.currentTileSet, aUpdateInterval);
    }
    else if (!aSoftCachingEnabled && oldSoftCachingEnabled) {
      // Restores the set that was current before wrapping, which is sourceTileSet.
      this.currentTileSet = ((TLinEarthSoftMemoryCachingTileSet) this.currentTileSet).getDelegateTileSet();
    }

    // Applied on every call, even when caching was already on, so a new interval or outdated-tile
    // setting still takes effect.
    TLinEarthSoftMemoryCachingTileSet softMemoryCachingTileSet = getSoftMemoryCachingTileSet();
    if (softMemoryCachingTileSet != null) {
      softMemoryCachingTileSet.setCacheEntryLifeTime(aUpdateInterval);
      softMemoryCachingTileSet.setAllowOutDatedTiles(aAllowOutdatedTiles);
      // The handler is dropped when outdated tiles are not allowed, since it is only used for that
      // case.
      softMemoryCachingTileSet.setExceptionHandler(aAllowOutdatedTiles ? aExceptionHandler : null);
    }
  }

  private boolean isSoftCachingEnabled() {
    return this.currentTileSet instanceof TLinEarthSoftMemoryCachingTileSet;
  }

  private TLinEarthSoftMemoryCachingTileSet getSoftMemoryCachingTileSet() {
    if (isSoftCachingEnabled()) {
      return (TLinEarthSoftMemoryCachingTileSet) this.currentTileSet;
    }
    else {
      return null;
    }
  }

  /**
   * Adapter that transforms ILcdEarthTileSetCallback calls to the desired ILinQuadTreeTileCallback.
   */
  private static class TileCallbackAdapter implements ILcdEarthTileSetCallback {

    private final TLinQuadTreeTile tileToUpdate;
    private final ILinQuadTreeTileCallback callback;

    public TileCallbackAdapter(ILinQuadTreeTileCallback aCallback) {
      this(null, aCallback);
    }

    public TileCallbackAdapter(TLinQuadTreeTile aTileToUpdate, ILinQuadTreeTileCallback aCallback) {
      this.tileToUpdate = aTileToUpdate;
      this.callback = aCallback;
    }

    @Override
    public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext) {
      // Identity check: an update that delivers the same earth tile object reuses the existing
      // quad tree tile instead of wrapping it again.
      if (tileToUpdate != null && tileToUpdate.getData() == aEarthTile) {
        callback.tileAvailable(tileToUpdate);
      }
      else {
        // Newly received tile
        callback.tileAvailable(new TLinQuadTreeTile(aEarthTile.getLevel(), aEarthTile.getTileX(), aEarthTile.getTileY(), aEarthTile));
      }
    }

    @Override
    public void tileNotAvailable(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext, String aReason, Exception aException) {
      // Only the exception is forwarded. The reason text, coverage, reference and format are
      // dropped.
      callback.tileNotAvailable(aLevel, aTileX, aTileY, aException);
    }

    /**
     * tileToUpdate is left out of equality and hashCode, so adapters match whenever they wrap
     * equal callbacks.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof TileCallbackAdapter)) {
        return false;
      }

      TileCallbackAdapter that = (TileCallbackAdapter) o;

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
