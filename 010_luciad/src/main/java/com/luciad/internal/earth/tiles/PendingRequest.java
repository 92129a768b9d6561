/*
 * Tracks one in-flight tile request shared by several callers and acts as the single listener
 * handed to the wrapped tile set. Callers join through addListener until the request detaches. The
 * first result or failure removes it from CachingTileSet's map, notifies the joined listeners in
 * the order they joined, marks it finished and releases any thread blocked in await. Cancelling,
 * whether explicit or when the last listener leaves, takes the same detach-and-finish path and
 * forwards a cancel to the delegate. Monitor-held sections only change state; listener calls,
 * latch release and delegate calls run after the monitor is released.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.reference.ILcdGeoReference;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * Container to keep track of a pending request. This class is used by {@link CachingTileSet}.
 * <p/>
 * This class is thread safe.
 */
class PendingRequest implements TileListener {

  private final WeakReference<CachingTileSet> tileSetRef;
  private final TileRequestData key;
  private final boolean updateRequest;

  /**
   * TRUE marks an active listener and FALSE one that was removed; insertion order sets the
   * notification order. listenerCount counts only TRUE entries.
   */
  private final LinkedHashMap<TileListener, Boolean> listeners = new LinkedHashMap<>();
  private int listenerCount;

  /**
   * completed means detached with the listener set frozen; finished is terminal and set after
   * completed; succeeded records that some finish passed populated true.
   */
  private boolean completed;
  private boolean finished;
  private boolean succeeded;
  /**
   * Created lazily by the first await that finds the request unfinished; stays null if nobody
   * waits.
   */
  private CountDownLatch completionLatch;

  public PendingRequest(WeakReference<CachingTileSet> tileSetRef, TileRequestData key, boolean updateRequest) {
    this.tileSetRef = tileSetRef;
    this.key = key;
    this.updateRequest = updateRequest;
  }

  public synchronized boolean addListener(TileListener tileListener) {
    if (!completed && !finished) {
      // Count the number of *different* listeners; the *same* listener can be added several times.
      if (listeners.put(tileListener, Boolean.TRUE) != Boolean.TRUE) {
        listenerCount += 1;
      }
      return true;
    }
    return false;
  }

  public void cancel(CachingTileSet tileSet) {
    boolean propagateCancel = false;
    CountDownLatch latch = null;
    // Drops all listeners without notifying them. Only the call that moves the request to finished
    // releases the latch and cancels the delegate, so a second cancel does nothing.
    synchronized (this) {
      if (!completed && !finished) {
        listeners.clear();
        listenerCount = 0;

        propagateCancel = true;
        latch = finish(tileSet, false);
      }
    }
    if (propagateCancel) {
      if (latch != null) {
        latch.countDown();
      }
      if (tileSet != null) {
        // This request is the listener it registered with the delegate, so it is also the one
        // passed when cancelling; tileSet is null when the owning tile set is gone, and then
        // nothing is forwarded.
        tileSet.getDelegateTileSet().cancelTile(key.getLevel(), key.getTileX(), key.getTileY(), key.getLayer(), key.getReference(), key.getOptions(), this, key.getUserObject());
      }
    }
  }

  public void removeListener(TileListener tileListener, CachingTileSet tileSet) {
    boolean propagateCancel = false;
    CountDownLatch latch = null;
    synchronized (this) {
      if (!completed && !finished) {
        if (listeners.get(tileListener) == Boolean.TRUE) {
          // Count the number of *different* listeners; the *same* listener can be added several times.
          listeners.put(tileListener, Boolean.FALSE);
          --listenerCount;
        }
        // Reaching zero, or already being at zero, cancels the whole request and the delegate
        // call.
        if (listenerCount == 0) {
          propagateCancel = true;
          latch = finish(tileSet, false);
        }

      }
    }
    if (propagateCancel) {
      if (latch != null) {
        latch.countDown();
      }
      if (tileSet != null) {
        tileSet.getDelegateTileSet().cancelTile(key.getLevel(), key.getTileX(), key.getTileY(), key.getLayer(), key.getReference(), key.getOptions(), this, key.getUserObject());
      }
    }
  }

  @Override
  public void tileReady(Tile tile, Object userObject) {
    CachingTileSet tileSet = tileSetRef.get();
    // The owning tile set was collected; the request is finished without notifying anyone and
    // without a delegate cancel.
    if (tileSet == null) {
      cancel(null);
      return;
    }

    // After detach no listener can be added or removed, so iterating the returned key set outside
    // the monitor sees a fixed set; clearing it afterwards also empties the backing map.
    Set<TileListener> listeners = detach(tileSet);
    for (TileListener listener : listeners) {
      listener.tileReady(tile, userObject);
    }
    listeners.clear();

    CountDownLatch latch;
    synchronized (this) {
      // The ready and failed paths both pass true, so await returns true after a failure as well.
      latch = finish(tileSet, true);
    }
    if (latch != null) {
      latch.countDown();
    }
  }

  @Override
  public void tileFailed(int level, long tileX, long tileY, TileSetCoverage coverage, ILcdGeoReference geoReference, TileDescriptor tileDescriptor, Object userObject, String message, Exception error) {
    CachingTileSet tileSet = tileSetRef.get();
    if (tileSet == null) {
      cancel(null);
      return;
    }

    Set<TileListener> listeners = detach(tileSet);
    for (TileListener listener : listeners) {
      listener.tileFailed(level, tileX, tileY, coverage, geoReference, tileDescriptor, userObject, message, error);
    }
    listeners.clear();

    CountDownLatch latch;
    synchronized (this) {
      latch = finish(tileSet, true);
    }
    if (latch != null) {
      latch.countDown();
    }
  }

  /**
   * Removes the map entry only while it still maps to this request, so an entry installed under
   * the same key after reset is kept. Removed listeners are dropped, so only active ones are
   * returned.
   */
  private synchronized Set<TileListener> detach(CachingTileSet tileSet) {
    if (tileSet != null) {
      if (updateRequest) {
        tileSet.updateRequests.remove(key, this);
      } else {
        tileSet.tileRequests.remove(key, this);
      }
    }
    completed = true;
    listeners.values().removeAll(Collections.singleton(Boolean.FALSE));
    return listeners.keySet();
  }

  private synchronized CountDownLatch finish(CachingTileSet tileSet, boolean populated) {
    // On the cancel paths the request has not detached yet, so it leaves the map before it is
    // marked finished.
    if (!completed) {
      detach(tileSet);
    }
    finished = true;
    succeeded = succeeded || populated;
    // Returned rather than counted down here, so the caller can release waiters after leaving the
    // monitor.
    return completionLatch;
  }

  public boolean await() throws InterruptedException {
    CountDownLatch latch;
    synchronized (this) {
      // finish sets finished and hands out the latch under this same monitor, so a waiter either
      // sees finished here or holds a latch that finish returns to be counted down.
      if (finished) {
        return succeeded;
      }
      if (completionLatch == null) {
        completionLatch = new CountDownLatch(1);
      }
      latch = completionLatch;
    }
    latch.await();
    synchronized (this) {
      return succeeded;
    }
  }
}
