/*
 * Implements the earth tile set interface by forwarding every query and tile operation to a tile
 * set supplied by the subclass through createTileSet. Each forwarded call fetches the delegate
 * again through getTileSet, and no delegate is kept in a field, so a subclass may hand out a
 * different tile set between calls. When createTileSet returns null, calls go to a fallback tile
 * set built with the instance. Callers then get the fallback's bounds, levels and coverages rather
 * than a NullPointerException.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.raster.TLcdEarthGXYViewTileSet;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.io.IOException;

public abstract class DelegatingEarthTileSet implements ILcdEarthTileSet {

  /**
   * Built once per instance and never replaced; it answers every call made while createTileSet
   * returns null, dispose included.
   */
  private ILcdEarthTileSet fallbackTileSet = new TLcdEarthGXYViewTileSet(
      new TLcdLonLatBounds(0.0, 0.0, 1.0, 1.0), 1, 1
  );

  /**
   * Called once for every forwarded method, not once per instance, so any work an implementation
   * does here is repeated on each call; returning null selects the fallback.
   */
  protected abstract ILcdEarthTileSet createTileSet();


  // Falls back to a minimal tile set when no tile set is created
  private synchronized ILcdEarthTileSet getTileSet() {
    // The lock on this instance covers only the lookup; the forwarded call runs after getTileSet
    // has returned, outside the lock, so concurrent callers wait for each other's createTileSet
    // call only.
    ILcdEarthTileSet tileSet = createTileSet();
    return tileSet != null ? tileSet : fallbackTileSet;
  }

  // The delegate is always asked to produce the tile synchronously, whatever mode is requested
  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY,
                          ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode,
                          ILcdEarthTileSetCallback aCallback, Object aContext) {
    // aMode is not passed on; every other argument, including the callback and the context, goes
    // through unchanged.
    getTileSet().produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, aCallback, aContext);
  }

  @Override
  public void dispose() {
    // Disposes whatever getTileSet returns at this moment, which is the shared fallback when
    // createTileSet returns null.
    getTileSet().dispose();
  }

  @Override
  public ILcdBounds getBounds() {
    return getTileSet().getBounds();
  }

  @Override
  public int getLevelCount() {
    return getTileSet().getLevelCount();
  }

  @Override
  public long getTileRowCount(int aLevel) {
    // Row and column counts are looked up separately, so for a given aLevel they describe the same
    // tile set only if createTileSet returns the same one on both calls.
    return getTileSet().getTileRowCount(aLevel);
  }

  @Override
  public long getTileColumnCount(int aLevel) {
    return getTileSet().getTileColumnCount(aLevel);
  }

  @Override
  public int getTileSetCoverageCount() {
    return getTileSet().getTileSetCoverageCount();
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    return getTileSet().getTileSetCoverage(aIndex);
  }

  @Override
  public boolean containsTileSetCoverage(String aCoverageName) {
    return getTileSet().containsTileSetCoverage(aCoverageName);
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(String aCoverageName) {
    return getTileSet().getTileSetCoverage(aCoverageName);
  }

  @Override
  public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Unlike the callback form of produceTile, this update passes the caller's aMode through
    // unchanged.
    getTileSet().updateTile(aTile, aMode, aCallback, aContext);
  }

  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile aEarthTile, Object aContext) throws IOException {
    return getTileSet().updateTile(aEarthTile, aContext);
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext) {
    getTileSet().cancelTile(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCallback, aContext);
  }

  @Override
  public boolean containsTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext) {
    return getTileSet().containsTile(aCoverage, aLevel, aX, aY, aContext);
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    // Synchronous form: the tile is returned directly, and any IOException from the delegate
    // reaches the caller.
    return getTileSet().produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext);
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
    return getTileSet().isGeoReferenceSupported(aCoverage, aGeoReference);
  }

  @Override
  public boolean isFormatSupported(ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat) {
    return getTileSet().isFormatSupported(aCoverage, aFormat);
  }
}
