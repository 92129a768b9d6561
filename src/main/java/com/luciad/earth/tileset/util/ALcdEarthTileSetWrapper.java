/*
 * Forwards every tile set operation unchanged to one delegate tile set given at construction, so a
 * subclass overrides only the calls it wants to intercept and inherits pass-through for the rest.
 * Nothing is cached: counts, bounds, coverages and tiles are read from the delegate on each call.
 * Disposal is forwarded as well, so the wrapper's lifetime ends the delegate's.
 */
package com.luciad.earth.tileset.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;

/**
 * A tile set wrapper which forwards calls to another tile set. This allows adding logic of processing calls
 * e.g. a tile cache
 */
public abstract class ALcdEarthTileSetWrapper implements ILcdEarthTileSet {

  /**
   * Set only by the constructor; no method in this class reassigns it.
   */
  private ILcdEarthTileSet delegate;

  public ALcdEarthTileSetWrapper(ILcdEarthTileSet aDelegate) {
    // No null check here, so a null delegate fails only on the first forwarded call.
    delegate = aDelegate;
  }

  /**
   * Gives subclasses direct access to the wrapped tile set, bypassing their own overrides, for
   * example to cancel or produce on the delegate itself.
   */
  public ILcdEarthTileSet getDelegateTileSet() {
    return delegate;
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Mode, callback and context pass through untouched, so which thread runs the callback is
    // decided by the delegate.
    delegate.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Keeps the interface's argument order, with level first and coverage fourth, which differs
    // from produceTile.
    delegate.cancelTile(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCallback, aContext);
  }

  @Override
  public void updateTile(ALcdEarthTile aEarthTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    delegate.updateTile(aEarthTile, aMode, aCallback, aContext);
  }

  @Override
  public int getLevelCount() {
    return delegate.getLevelCount();
  }

  @Override
  public long getTileRowCount(int aLevel) {
    return delegate.getTileRowCount(aLevel);
  }

  @Override
  public long getTileColumnCount(int aLevel) {
    return delegate.getTileColumnCount(aLevel);
  }

  @Override
  public ILcdBounds getBounds() {
    return delegate.getBounds();
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
    return delegate.isGeoReferenceSupported(aCoverage, aGeoReference);
  }

  @Override
  public boolean isFormatSupported(ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat) {
    return delegate.isFormatSupported(aCoverage, aFormat);
  }

  @Override
  public boolean containsTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext) {
    return delegate.containsTile(aCoverage, aLevel, aX, aY, aContext);
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    return delegate.produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext);
  }

  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile aEarthTile, Object aContext) throws IOException {
    return delegate.updateTile(aEarthTile, aContext);
  }

  @Override
  public int getTileSetCoverageCount() {
    // A subclass that filters coverages must override this together with the index lookup below so
    // that valid indexes match the count.
    return delegate.getTileSetCoverageCount();
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    return delegate.getTileSetCoverage(aIndex);
  }

  @Override
  public boolean containsTileSetCoverage(String aCoverageName) {
    // Name lookups still go to the delegate even when a subclass overrides the indexed coverage
    // methods.
    return delegate.containsTileSetCoverage(aCoverageName);
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(String aCoverageName) {
    return delegate.getTileSetCoverage(aCoverageName);
  }

  @Override
  public void dispose() {
    // Disposes the delegate too, including when other code still uses it.
    delegate.dispose();
  }
}
