/*
 * Presents a tile set that forwards tile calls to a delegate held only through a weak reference,
 * so the wrapper does not keep that delegate alive. The level count, the row and column counts of
 * level 0, and the bounds are read from the delegate once, at construction, so they stay valid
 * after it is gone. Each method reads the reference once into a local and falls back when it is
 * empty: asynchronous requests report the tile as not available, synchronous ones return null, and
 * queries return 0, false or null. After dispose empties the reference, calls take those same
 * fallbacks.
 */
package com.luciad.internal.earth.tileset.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ALcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Delegating wrapper for an ILcdEarthTileSet.<br/>
 * A wrapper around a given ILcdEarthTileSet, which it only references weakly.
 * <p>The methods <code>TLinEarthWeakTileSetWrapper</code> forward to corresponding methods of the given ILcdEarthTileSet,
 * as long as it has not been garbage collected.
 * The exception to this are the {@link #dispose()}, {@link #getBounds()} and {@link #getDelegate()} methods,
 * for which this wrapper has a custom implementation.
 */
public class TLinEarthWeakTileSetWrapper extends ALcdEarthTileSet {
  /**
   * Emptied by dispose or by garbage collection, and never refilled.
   */
  private final WeakReference<ILcdEarthTileSet> delegateRef;
  private final ILcdBounds fBounds;
  /**
   * When false, dispose only detaches the wrapper and does not dispose the delegate.
   */
  private final boolean disposeDelegate;

  /**
   * Creates a new {@code TLinEarthWeakTileSetWrapper} around a given {@link ILcdEarthTileSet tile set}.
   *
   * @param aDelegate        The tileset that will be wrapped.
   * @param aDisposeDelegate Indicates if the wrapped tileset should also be disposed.
   */
  public TLinEarthWeakTileSetWrapper(ILcdEarthTileSet aDelegate, boolean aDisposeDelegate) {
    // The delegate must be non-null; its grid sizes are fixed into the superclass here and are not
    // refreshed later.
    super(aDelegate.getLevelCount(), aDelegate.getTileRowCount(0), aDelegate.getTileColumnCount(0));
    this.disposeDelegate = aDisposeDelegate;
    this.fBounds = aDelegate.getBounds();
    this.delegateRef = new WeakReference<ILcdEarthTileSet>(aDelegate);
  }

  public ILcdEarthTileSet getDelegate() {
    // Returns null once the delegate has been collected or dispose has run.
    return delegateRef.get();
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Reading the reference once means the delegate cannot vanish between the null check and the
    // call.
    ILcdEarthTileSet delegate = delegateRef.get();
    if (delegate != null) {
      delegate.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext);
    } else {
      // The callback is still answered, with no reason or exception, so each request gets a reply.
      aCallback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, null, null);
    }
  }

  @Override
  public void dispose() {
    ILcdEarthTileSet delegate = delegateRef.get();
    if (delegate != null) {
      // The delegate is disposed only if it is still reachable and the wrapper was built to
      // dispose it.
      if (disposeDelegate) {
        delegate.dispose();
      }
    }
    // The reference is cleared even when the delegate is not disposed, so later calls take the
    // fallback paths.
    delegateRef.clear();
  }

  @Override
  public ILcdBounds getBounds() {
    // Served from the copy taken at construction, so this works after the delegate is gone.
    return fBounds;
  }

  @Override
  public int getTileSetCoverageCount() {
    ILcdEarthTileSet delegate = delegateRef.get();
    if (delegate != null) {
      return delegate.getTileSetCoverageCount();
    }
    // With no delegate, the tile set reads as having no coverages.
    return 0;
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    ILcdEarthTileSet delegate = delegateRef.get();
    if (delegate != null) {
      return delegate.getTileSetCoverage(aIndex);
    }
    return null;
  }

  @Override
  public boolean containsTileSetCoverage(String aCoverageName) {
    ILcdEarthTileSet delegate = delegateRef.get();
    if (delegate != null) {
      return delegate.containsTileSetCoverage(aCoverageName);
    }
    return false;
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(String aCoverageName) {
    ILcdEarthTileSet delegate = delegateRef.get();
    if (delegate != null) {
      return delegate.getTileSetCoverage(aCoverageName);
    }
    return null;
  }

  @Override
  public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    ILcdEarthTileSet delegate = delegateRef.get();
    if (delegate != null) {
      delegate.updateTile(aTile, aMode, aCallback, aContext);
    } else {
      // The not-available answer is built from the tile's own level, coordinates, coverage,
      // reference and format.
      aCallback.tileNotAvailable(aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aTile.getTileSetCoverage(), aTile.getGeoReference(), aTile.getDataFormat(), aContext, null, null);
    }
  }

  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile aEarthTile, Object aContext) throws IOException {
    ILcdEarthTileSet delegate = delegateRef.get();
    if (delegate != null) {
      return delegate.updateTile(aEarthTile, aContext);
    }
    // A null result, not an exception, signals that there is no delegate to update the tile.
    return null;
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext) {
    ILcdEarthTileSet delegate = delegateRef.get();
    if (delegate != null) {
      // With no delegate, the call does nothing.
      delegate.cancelTile(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCallback, aContext);
    }
  }

  @Override
  public boolean containsTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext) {
    ILcdEarthTileSet delegate = delegateRef.get();
    if (delegate != null) {
      return delegate.containsTile(aCoverage, aLevel, aX, aY, aContext);
    }
    return false;
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    ILcdEarthTileSet delegate = delegateRef.get();
    if (delegate != null) {
      return delegate.produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext);
    }
    return null;
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
    ILcdEarthTileSet delegate = delegateRef.get();
    if (delegate != null) {
      return delegate.isGeoReferenceSupported(aCoverage, aGeoReference);
    }
    return false;
  }

  @Override
  public boolean isFormatSupported(ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat) {
    ILcdEarthTileSet delegate = delegateRef.get();
    if (delegate != null) {
      return delegate.isFormatSupported(aCoverage, aFormat);
    }
    return false;
  }
}
