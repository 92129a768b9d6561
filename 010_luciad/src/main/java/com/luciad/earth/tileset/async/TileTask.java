package com.luciad.earth.tileset.async;

import com.luciad.earth.tileset.TileSet;
import com.luciad.internal.earth.support.CoverageLookup;
import com.luciad.internal.earth.tiles.TileRequest;
import com.luciad.internal.earth.tiles.TileRequestData;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

/**
 * Represents a tile production task. Implements {@link Runnable} to satisfy the signature of
 * {@link java.util.concurrent.ExecutorService#submit(Runnable)}
 */
abstract class TileTask implements Runnable {

  /**
   * Reference to the {@link AsyncTileSet} which spawned the {@link TileTask}
   */
  private final WeakReference<AsyncTileSet> ownerRef;

  /**
   * A convenience reference to {@link AsyncTileSet#canceller}
   */
  private final TaskShutdown canceller;

  /**
   * The TileRequest this task fulfills
   */
  protected final TileRequestData request;

  /**
   * Reference to the ExecutorService's {@link Future} used to cancel the request
   */
  private Future future;
  /**
   * Guarded by this object's monitor, together with future.
   */
  private boolean cancelled;


  /**
   * Construct a new TileTask object for the specified request and AsyncTileSet.
   *
   * @param producerRef the AsyncTileSet to which to direct this task.
   * @param aRequest the tile request data to process
   */
  protected TileTask(WeakReference<AsyncTileSet> producerRef, TileRequest<TileTask> aRequest) {
    this.ownerRef = producerRef;
    // The owner must still be reachable at construction; a cleared reference makes this throw.
    this.canceller = producerRef.get().canceller;
    this.request = aRequest;
  }

  public synchronized void setFuture(Future aFuture) {
    future = aFuture;
  }

  /**
   * Idempotent: only the first call acts.
   */
  public void cancel() {
    final Future myFuture;
    synchronized (this) {
      if (!cancelled) {
        cancelled = true;
        myFuture = future;
      } else {
        return;
      }
    }

    // cancel(false) never interrupts a running task; if the future cannot be cancelled the
    // delegate is told to cancel instead. A null future, such as a cancel before setFuture, is
    // left to the cancelled check in run.
    if (myFuture != null && !myFuture.cancel(false)) {
      // Inform delegate if we managed to get hold of it
      AsyncTileSet owner = ownerRef.get();
      if (owner != null) {
        cancelOnDelegate(owner);
      }
    }
  }

  private void cancelOnDelegate(AsyncTileSet set) {
    TileSet delegate = set.getDelegateTileSet();
    delegate.cancelTile(request.getLevel(), request.getRow(), request.getColumn(), request.getCoverage(),
        request.getGeoReference(), request.getTileDescriptor(), request.getListener(), request.getUserObject() );
  }

  @Override
  public void run() {
    AsyncTileSet owner = ownerRef.get();
    if( owner != null ) {
      synchronized( this ){
        if (cancelled) {
          return;
        }
      }

      // The cancelled check and the execute call are not atomic, so a cancel in between is caught
      // by the check after execute.
      try {
        execute(owner);

        // If we were cancelled while executing, notify the delegate
        final boolean cancelledNow;
        synchronized (this) {
          cancelledNow = cancelled;
        }
        if (cancelledNow) {
          cancelOnDelegate(owner);
        }
      } catch (Exception e) {
        if( AsyncTileSet.log.isDebugEnabled() ) {
          AsyncTileSet.log.debug( "Error during asynchronous operation", e);
        }
        CoverageLookup.fireTileFailed( request.getCoverage(), request.getLevel(), request.getRow(), request.getColumn(),
            request.getGeoReference(), request.getTileDescriptor(), request.getListener(), request.getUserObject(), e );
      }
    } else {
      // The owner has been garbage collected, so shut down and cancel
      // all pending tasks to prevent them from remaining in the queue
      canceller.cancelAll();
    }
  }

  protected abstract void execute(AsyncTileSet aSet);
}
