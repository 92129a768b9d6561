/*
 * Wraps a delegate tile set so that concurrent produce or update requests with equal parameters
 * share a single delegate call. Each pending key maps to a RequestCallback in one of two
 * concurrent maps, one for produce and one for update. The first caller to install an entry issues
 * the delegate call with it as callback, and later callers only register their own callbacks on
 * it. When the delegate answers, the RequestCallback removes itself from its map, passes the
 * result to every registered callback and wakes synchronous waiters through a latch. Cancelling a
 * callback cancels the delegate request once no active callback remains, and dispose cancels every
 * pending request.
 */
package com.luciad.internal.earth.tileset.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.util.ALcdEarthTileSetWrapper;
import com.luciad.internal.earth.tileset.TLinSimpleTileSetCallback;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 *  {@link ILcdEarthTileSet Tile set wrapper} which ensures that requests for the same tile are only forwarded to the
 *  wrapped tile set once.
 */
public class TLinEarthCoalescingTileSetWrapper extends ALcdEarthTileSetWrapper {

  /**
   * Passed as the callback of every TileRequest key in place of the caller's callback, so the key
   * does not depend on which caller asked.
   */
  private static final TLinSimpleTileSetCallback simpleCallback = new TLinSimpleTileSetCallback();

  /**
   * Pending produce requests by key; an entry is removed when its RequestCallback answers or is
   * cancelled.
   */
  private final ConcurrentHashMap<TileRequest, RequestCallback> produceCallbacks = new ConcurrentHashMap<TileRequest, RequestCallback>();
  private final ConcurrentHashMap<TileRequest, RequestCallback> updateCallbacks = new ConcurrentHashMap<TileRequest, RequestCallback>();
  /**
   * Volatile so that a dispose on one thread is seen by requests running on other threads.
   */
  private volatile boolean disposed;

  /**
   * Weak so that RequestCallbacks held by the delegate do not keep this wrapper reachable; once it
   * is collected they cancel themselves.
   */
  private final WeakReference<TLinEarthCoalescingTileSetWrapper> selfRef =
          new WeakReference<TLinEarthCoalescingTileSetWrapper>(this);

  /**
   * Same as {@link ALcdEarthTileSetWrapper#ALcdEarthTileSetWrapper(ILcdEarthTileSet)}.
   */
  public TLinEarthCoalescingTileSetWrapper(ILcdEarthTileSet aDelegate) {
    super(aDelegate);
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    TileRequest request = new TileRequest(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, simpleCallback, aContext);
    RequestCallback callback = produceCallbacks.get(request);
    boolean doRequest;
    // addCallback returns false once a callback has finished or been cancelled. The loop then
    // retries: putIfAbsent either installs newCallback, and this caller becomes the one who issues
    // the request, or returns the entry another thread installed in the meantime. Example: threads
    // A and B ask for the same tile. A installs its callback and calls the delegate, B joins A's
    // callback, and the delegate is called once while both are notified.
    if (callback == null || !callback.addCallback(aCallback)) {
      RequestCallback newCallback = new RequestCallback(selfRef, request, false);
      do {
        RequestCallback oldCallback = produceCallbacks.putIfAbsent(request, newCallback);
        if (oldCallback == null) {
          callback = newCallback;
          doRequest = true;
        } else {
          callback = oldCallback;
          doRequest = false;
        }
      } while (!callback.addCallback(aCallback));
    } else {
      doRequest = false;
    }
    // Only the caller that installed the entry contacts the delegate. After dispose the entry is
    // cancelled instead, which clears its callbacks, so no caller of this request receives a
    // result.
    if (doRequest) {
      if (disposed) {
        callback.cancel(this);
      } else {
        super.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, callback, aContext);
      }
    }
    // A forced-synchronous caller waits on the shared callback even when another caller issued the
    // delegate request. An interrupt is reported to this caller's own callback only.
    if (aMode == TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS) {
      try {
        callback.awaitCompletion();
      } catch (InterruptedException e1) {
        TLinEarthTileSetUtil.reportTileOperationException(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext, e1);
      }
    }
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    // Runs the coalescing path in forced-synchronous mode with a collecting callback, then returns
    // the tile it received or raises the failure as an IOException.
    TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
    produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, aContext);
    return callback.getTileAndHandleAsIOException();
  }

  @Override
  public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Update requests are keyed on the tile and tracked separately from produce requests.
    TileRequest request = new TileRequest(aTile, simpleCallback, aContext);
    RequestCallback callback = updateCallbacks.get(request);
    boolean doRequest;
    if (callback == null || !callback.addCallback(aCallback)) {
      RequestCallback newCallback = new RequestCallback(selfRef, request, true);
      do {
        RequestCallback oldCallback = updateCallbacks.putIfAbsent(request, newCallback);
        if (oldCallback == null) {
          callback = newCallback;
          doRequest = true;
        } else {
          callback = oldCallback;
          doRequest = false;
        }
      } while (!callback.addCallback(aCallback));
    } else {
      doRequest = false;
    }
    if (doRequest) {
      if (disposed) {
        callback.cancel(this);
      } else {
        super.updateTile(aTile, aMode, callback, aContext);
      }
    }
    if (aMode == TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS) {
      try {
        callback.awaitCompletion();
      } catch (InterruptedException e1) {
        TLinEarthTileSetUtil.reportTileOperationException(
                aTile.getTileSetCoverage(), aTile.getLevel(), aTile.getTileX(), aTile.getTileY(),
                aTile.getGeoReference(), aTile.getDataFormat(), aCallback, aContext, e1);
      }
    }
  }

  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile aEarthTile, Object aContext) throws IOException {
    TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
    updateTile(aEarthTile, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, aContext);
    return callback.getTileAndHandleAsIOException();
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // The key is looked up in both maps, since a cancel carries no information about whether a
    // produce or an update is pending.
    TileRequest request = new TileRequest(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, simpleCallback, aContext);
    cancelRequest(request, aCallback, produceCallbacks);
    cancelRequest(request, aCallback, updateCallbacks);
  }

  /**
   * Does nothing when no request is pending for the key.
   */
  private void cancelRequest(TileRequest aRequest, ILcdEarthTileSetCallback aCallback, ConcurrentHashMap<? extends TileRequest, RequestCallback> aRequestToCallback) {
    RequestCallback callback = aRequestToCallback.get(aRequest);
    if (callback != null) {
      callback.removeCallback(aCallback, this);
    }
  }

  @Override
  public void dispose() {
    // Set before cancelling so that requests arriving from now on are cancelled by produceTile or
    // updateTile instead of being forwarded.
    disposed = true;
    cancelAllRequests(produceCallbacks);
    cancelAllRequests(updateCallbacks);
    super.dispose();
  }

  private void cancelAllRequests(ConcurrentHashMap<TileRequest, RequestCallback> aRequestToCallback) {
    // Copied first because cancel removes entries from this map while the loop runs.
    for (RequestCallback callback : new ArrayList<RequestCallback>(aRequestToCallback.values())) {
      callback.cancel(this);
    }
  }

  /**
   * Forgets all pending requests, so that the next request is not coalesced with older ones.
   * Ongoing requests still deliver their results to their callbacks.
   */
  public void reset() {
    // Pending RequestCallbacks are not cancelled here. When they later finish, their two-argument
    // remove leaves any newer entry for the same key in place.
    produceCallbacks.clear();
    updateCallbacks.clear();
  }

  /**
   * Tracks one pending delegate request. finished means the callbacks were detached from the map.
   * cancelled is set by finish on every terminal path, after a result as well as after a cancel,
   * so addCallback refuses after either. calledBack records whether the delegate actually
   * answered.
   */
  private static class RequestCallback implements ILcdEarthTileSetCallback {

    private final WeakReference<TLinEarthCoalescingTileSetWrapper> ownerRef;
    private final TileRequest request;
    private final boolean updateRequest;
    /**
     * Insertion order sets the order in which callbacks are notified. TRUE marks an active
     * registration and FALSE one removed through removeCallback; adding a FALSE entry again turns
     * it back to TRUE.
     */
    private final LinkedHashMap<ILcdEarthTileSetCallback, Boolean> callbacks = new LinkedHashMap<ILcdEarthTileSetCallback, Boolean>();
    /**
     * Counts TRUE entries only. Example: adding A twice and then B gives 2; removing A gives 1;
     * removing B gives 0, which cancels the request.
     */
    private int callbackCount;

    private boolean finished;
    private boolean cancelled;
    private boolean calledBack;
    /**
     * Created by the first awaitCompletion; it stays null while nobody waits, and then finish
     * returns null and nothing is counted down.
     */
    private CountDownLatch latch;

    public RequestCallback(WeakReference<TLinEarthCoalescingTileSetWrapper> aTsRef, TileRequest aRequest, boolean aUpdateRequest) {
      ownerRef = aTsRef;
      request = aRequest;
      updateRequest = aUpdateRequest;
    }

    public synchronized boolean addCallback(ILcdEarthTileSetCallback aCallback) {
      if (finished || cancelled) {
        return false;
      } else {
        if (callbacks.put(aCallback, Boolean.TRUE) != Boolean.TRUE) {
          callbackCount++;
        }
        return true;
      }
    }

    /**
     * State changes happen under the monitor, but the latch count-down and the delegate's
     * cancelTile run after it is released, so no lock is held while calling the delegate. A null
     * tile set, used when the owner was collected, skips the delegate cancel.
     */
    public void cancel(TLinEarthCoalescingTileSetWrapper aTileSet) {
      boolean cancel = false;
      CountDownLatch countDownLatch = null;
      synchronized (this) {
        if (!finished && !cancelled) {
          callbacks.clear();
          callbackCount = 0;
          cancel = true;
          countDownLatch = finish(aTileSet, false);
        }
      }
      if (cancel) {
        if (countDownLatch != null) {
          countDownLatch.countDown();
        }
        if (aTileSet != null) {
          aTileSet.getDelegateTileSet().cancelTile(request.getLevel(), request.getTileX(), request.getTileY(), request.getCoverage(), request.getGeoReference(), request.getFormat(), this, request.getContext());
        }
      }
    }

    /**
     * Cancels the whole request once the last active callback is removed.
     */
    public void removeCallback(ILcdEarthTileSetCallback aCallback, TLinEarthCoalescingTileSetWrapper aTileSet) {
      boolean cancel = false;
      CountDownLatch countDownLatch = null;
      synchronized (this) {
        if (!finished && !cancelled) {
          if (callbacks.get(aCallback) == Boolean.TRUE) {
            callbacks.put(aCallback, Boolean.FALSE);
            callbackCount--;
          }
          if (callbackCount == 0) {
            cancel = true;
            countDownLatch = finish(aTileSet, false);
          }
        }
      }
      if (cancel) {
        if (countDownLatch != null) {
          countDownLatch.countDown();
        }
        if (aTileSet != null) {
          aTileSet.getDelegateTileSet().cancelTile(request.getLevel(), request.getTileX(), request.getTileY(), request.getCoverage(), request.getGeoReference(), request.getFormat(), this, request.getContext());
        }
      }
    }

    @Override
    public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext) {
      TLinEarthCoalescingTileSetWrapper ts = ownerRef.get();
      // Owner collected: cancelling clears the callbacks without notifying them and releases any
      // waiter.
      if (ts == null) {
        cancel(null);
        return;
      }
      // Detaching first makes later requests for this key create a fresh entry instead of joining
      // one that has already answered. The live key set can be iterated outside the lock because
      // finished now stops addCallback and removeCallback from changing it.
      Set<ILcdEarthTileSetCallback> callbacks = detachCallbacks(ts);
      for (ILcdEarthTileSetCallback callback : callbacks) {
        callback.tileAvailable(aEarthTile, aContext);
      }
      callbacks.clear();
      // Counted down only after every callback has the result, so a synchronous caller wakes up
      // with its collecting callback already filled in.
      CountDownLatch countDownLatch = finish(ts, true);
      if (countDownLatch != null) {
        countDownLatch.countDown();
      }
    }

    @Override
    public void tileNotAvailable(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext, String aReason, Exception aException) {
      TLinEarthCoalescingTileSetWrapper ts = ownerRef.get();
      if (ts == null) {
        cancel(null);
        return;
      }
      Set<ILcdEarthTileSetCallback> callbacks = detachCallbacks(ts);
      for (ILcdEarthTileSetCallback callback : callbacks) {
        callback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, aReason, aException);
      }
      callbacks.clear();
      CountDownLatch countDownLatch = finish(ts, true);
      if (countDownLatch != null) {
        countDownLatch.countDown();
      }
    }

    /**
     * The two-argument remove deletes the entry only while it still maps to this callback, so a
     * newer entry for the same key, for example after reset, survives.
     */
    private synchronized Set<ILcdEarthTileSetCallback> detachCallbacks(TLinEarthCoalescingTileSetWrapper aTileSet) {
      if (aTileSet != null) {
        if (updateRequest) {
          aTileSet.updateCallbacks.remove(request, this);
        } else {
          aTileSet.produceCallbacks.remove(request, this);
        }
      }
      finished = true;
      return callbacks.keySet();
    }

    /**
     * Used by both the result path and the cancel path. It returns the latch so the caller can
     * count it down after leaving the monitor.
     */
    private synchronized CountDownLatch finish(TLinEarthCoalescingTileSetWrapper aTileSet, boolean aCalledBack) {
      if (!finished) {
        detachCallbacks(aTileSet);
      }
      cancelled = true;
      calledBack |= aCalledBack;
      return latch;
    }

    /**
     * Returns at once if the request already completed. Otherwise it blocks until the result or a
     * cancel arrives, and returns true only if the delegate answered (false after a cancel or
     * dispose).
     */
    public boolean awaitCompletion() throws InterruptedException {
      CountDownLatch countDownLatch;
      synchronized (this) {
        if (cancelled) {
          return calledBack;
        }
        if (latch == null) {
          latch = new CountDownLatch(1);
        }
        countDownLatch = latch;
      }
      countDownLatch.await();
      synchronized (this) {
        return calledBack;
      }
    }
  }
}
