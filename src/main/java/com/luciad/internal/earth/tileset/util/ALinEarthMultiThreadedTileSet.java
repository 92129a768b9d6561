/*
 * Pools instances made by createTileSet so that concurrent requests each work on their own
 * delegate. Each tile operation borrows an instance through getTileSet, which pops the most
 * recently cached one or creates a new one, and hands it back through releaseTileSet, which keeps
 * it while the pool has room and disposes it otherwise. Synchronous calls release the instance in
 * a finally block. Asynchronous calls wrap the caller's callback in ReleaseCallback, so the
 * release happens when the delegate reports the tile as available or not available. Metadata
 * queries go to one lazily created shared instance that is never pooled, and all pool and shared
 * state is guarded by this object's monitor.
 */
package com.luciad.internal.earth.tileset.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 *  This class can be used to turn an {@link ILcdEarthTileSet} implementation that is not thread-safe into a thread-safe {@link ILcdEarthTileSet}. It uses a number of internally cached {@link ILcdEarthTileSet} instances to delegate requests. By default, 10 tile set instances are cached, but this number
 * can be configured by calling the {@link #ALinEarthMultiThreadedTileSet(int)} constructor.
 * <p>
 * Subclasses only need to implement the {@link #createTileSet()} method to create new tile set instances to delegate to.
 * <p>
 * Although instances of this class are thread-safe, calling {@link #dispose()} does not put the instance in a thread-safe disposed state. It's the callers responsibility to ensure that the instance is no longer used when disposing it.
 */
public abstract class ALinEarthMultiThreadedTileSet implements ILcdEarthTileSet {

  /**
   * Handed to every ReleaseCallback instead of a strong reference, so pending asynchronous
   * callbacks do not keep this object reachable; once it is collected, those callbacks skip the
   * release.
   */
  private final WeakReference<ALinEarthMultiThreadedTileSet> selfRef =
          new WeakReference<ALinEarthMultiThreadedTileSet>(this);
  /**
   * Bounds only the idle instances kept in cachedTileSets, not the borrowed ones, so more
   * instances than this can exist at once; with 0 or a negative value every released instance is
   * disposed.
   */
  private final int maxCachedTileSets;

  /**
   * Created on first metadata query and set back to null by dispose, so a query after dispose
   * creates a fresh instance.
   */
  private ILcdEarthTileSet sharedTileSet;
  /**
   * Idle instances used as a stack; a borrowed instance is absent from this list until it is
   * released.
   */
  private final ArrayList<ILcdEarthTileSet> cachedTileSets = new ArrayList<ILcdEarthTileSet>();

  protected ALinEarthMultiThreadedTileSet() {
    this(10);
  }

  /**
   * The value is not checked; see maxCachedTileSets for what zero or negative values do.
   */
  protected ALinEarthMultiThreadedTileSet(int aNumCachedTileSets) {
    maxCachedTileSets = aNumCachedTileSets;
  }

  /**
   * Removing from the end is cheap and reuses the most recently released instance. createTileSet
   * runs while the monitor is held, so a slow creation blocks every other borrow, release and
   * shared-instance lookup. Callers must pass the result to releaseTileSet once, or it never
   * returns to the pool.
   */
  protected final ILcdEarthTileSet getTileSet() {
    synchronized (this) {
      return cachedTileSets.isEmpty() ? createTileSet() : cachedTileSets.remove(cachedTileSets.size() - 1);
    }
  }

  /**
   * Example with the default limit of 10: when 10 instances are already idle, the 11th released
   * instance is disposed instead of cached.
   */
  protected final void releaseTileSet(ILcdEarthTileSet aTileSet) {
    synchronized (this) {
      if (cachedTileSets.size() < maxCachedTileSets) {
        cachedTileSets.add(aTileSet);
      } else {
        aTileSet.dispose();
      }
    }
  }

  /**
   * The first caller creates the instance under the monitor; later callers get the same one.
   */
  private ILcdEarthTileSet getSharedTileSet() {
    synchronized (this) {
      if (sharedTileSet == null) {
        sharedTileSet = createTileSet();
      }
      return sharedTileSet;
    }
  }

  /**
   * Called while this object's monitor is held, by both getTileSet and getSharedTileSet.
   */
  protected abstract ILcdEarthTileSet createTileSet();


  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    ILcdEarthTileSet tileSet = getTileSet();
    // In asynchronous mode the borrowed instance stays out of the pool until ReleaseCallback
    // receives the delegate's answer.
    if (aMode == TLcdEarthTileOperationMode.PREFER_ASYNCHRONOUS) {
      tileSet.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, new ReleaseCallback(selfRef, tileSet, aCallback), aContext);
    } else {
      // Every other mode releases in finally, so the instance returns to the pool even when the
      // delegate throws.
      try {
        tileSet.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext);
      } finally {
        releaseTileSet(tileSet);
      }
    }
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    ILcdEarthTileSet tileSet = getTileSet();
    try {
      return tileSet.produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext);
    } finally {
      releaseTileSet(tileSet);
    }
  }

  @Override
  public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    ILcdEarthTileSet tileSet = getTileSet();
    // Same borrow-and-release pattern as the asynchronous produceTile.
    if (aMode == TLcdEarthTileOperationMode.PREFER_ASYNCHRONOUS) {
      tileSet.updateTile(aTile, aMode, new ReleaseCallback(selfRef, tileSet, aCallback), aContext);
    } else {
      try {
        tileSet.updateTile(aTile, aMode, aCallback, aContext);
      } finally {
        releaseTileSet(tileSet);
      }
    }
  }

  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile aEarthTile, Object aContext) throws IOException {
    ILcdEarthTileSet tileSet = getTileSet();
    try {
      return tileSet.updateTile(aEarthTile, aContext);
    } finally {
      releaseTileSet(tileSet);
    }
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Not supported: a request may be handled by any of the pooled tile set instances.
  }

  @Override
  public boolean containsTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext) {
    ILcdEarthTileSet tileSet = getTileSet();
    try {
      return tileSet.containsTile(aCoverage, aLevel, aX, aY, aContext);
    } finally {
      releaseTileSet(tileSet);
    }
  }

  /**
   * Only idle and shared instances are disposed here; instances still borrowed when this runs are
   * added back to the now-empty pool when they are released.
   */
  @Override
  public void dispose() {
    synchronized (this) {
      if (sharedTileSet != null) {
        sharedTileSet.dispose();
        sharedTileSet = null;
      }
      for (ILcdEarthTileSet tileSet : cachedTileSets) {
        tileSet.dispose();
      }
      cachedTileSets.clear();
    }
  }

  @Override
  public ILcdBounds getBounds() {
    // The shared instance is used outside the monitor once fetched, so concurrent metadata queries
    // reach the same delegate at the same time.
    return getSharedTileSet().getBounds();
  }

  @Override
  public int getLevelCount() {
    return getSharedTileSet().getLevelCount();
  }

  @Override
  public long getTileRowCount(int aLevel) {
    return getSharedTileSet().getTileRowCount(aLevel);
  }

  @Override
  public long getTileColumnCount(int aLevel) {
    return getSharedTileSet().getTileColumnCount(aLevel);
  }

  @Override
  public int getTileSetCoverageCount() {
    return getSharedTileSet().getTileSetCoverageCount();
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    return getSharedTileSet().getTileSetCoverage(aIndex);
  }

  @Override
  public boolean containsTileSetCoverage(String aCoverageName) {
    return getSharedTileSet().containsTileSetCoverage(aCoverageName);
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(String aCoverageName) {
    return getSharedTileSet().getTileSetCoverage(aCoverageName);
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
    return getSharedTileSet().isGeoReferenceSupported(aCoverage, aGeoReference);
  }

  @Override
  public boolean isFormatSupported(ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat) {
    return getSharedTileSet().isFormatSupported(aCoverage, aFormat);
  }

  /**
   * Returns the borrowed instance to the pool before forwarding the result, so that instance can
   * serve another request while the caller's callback is still running.
   */
  private static class ReleaseCallback implements ILcdEarthTileSetCallback {

    private final WeakReference<ALinEarthMultiThreadedTileSet> ownerRef;
    private final WeakReference<ILcdEarthTileSet> tileSetRef;

    private final ILcdEarthTileSetCallback callback;

    public ReleaseCallback(WeakReference<ALinEarthMultiThreadedTileSet> aOwnerRef, ILcdEarthTileSet aTileSet, ILcdEarthTileSetCallback aCallback) {
      ownerRef = aOwnerRef;
      tileSetRef = new WeakReference<ILcdEarthTileSet>(aTileSet);
      callback = aCallback;
    }

    @Override
    public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext) {
      // The release happens only if both the owner and the instance are still reachable; the
      // caller's callback is notified either way.
      ALinEarthMultiThreadedTileSet owner = ownerRef.get();
      ILcdEarthTileSet tileSet = tileSetRef.get();
      if (owner != null && tileSet != null) {
        owner.releaseTileSet(tileSet);
      }
      callback.tileAvailable(aEarthTile, aContext);
    }

    @Override
    public void tileNotAvailable(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext, String aReason, Exception aException) {
      ALinEarthMultiThreadedTileSet owner = ownerRef.get();
      ILcdEarthTileSet tileSet = tileSetRef.get();
      if (owner != null && tileSet != null) {
        owner.releaseTileSet(tileSet);
      }
      callback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, aReason, aException);
    }
  }
}
