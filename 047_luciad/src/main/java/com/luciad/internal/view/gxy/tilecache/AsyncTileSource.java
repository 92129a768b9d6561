/*
 * Wraps a tile source so that requests flagged asyncOnMainThread run as tasks on an executor,
 * while unflagged requests go straight to the delegate. Each flagged request first reserves a tile
 * in a shared pending table under that table's lock. The new task is attached to the tile before
 * it is submitted, and cancelTiles then cancels the tasks of the pending tiles that overlap the
 * given tile.
 */
package com.luciad.internal.view.gxy.tilecache;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

public class AsyncTileSource extends DelegatingTileSource {

  static final Logger logger = LoggerFactory.getLogger(AsyncTileSource.class.getName());

  private final ExecutorService executor;
  private final PendingTiles<TileTask> pending = new PendingTiles<>();
  final TileLoader loader;
  /**
   * Tasks get this weak reference rather than the source itself; dispose clears it, so after that
   * the tasks can no longer reach this source.
   */
  private final WeakReference<AsyncTileSource> selfRef = new WeakReference<AsyncTileSource>(this);

  public AsyncTileSource(TileSource delegate, ExecutorService executor, boolean exec) {
    super(delegate);

    this.executor = executor;
    this.loader = new TileLoader(this.executor, exec, this.pending);
  }

  @Override
  public void requestTile(int level, long column, long row, TileListener listener, boolean asyncOnMainThread) {
    if (!asyncOnMainThread) {
      super.requestTile(level, column, row, listener, false);
      return;
    }

    synchronized (pending) {
      // When reserve returns null, no task is created or submitted for this request.
      PendingTile tile = pending.reserve(level, column, row, listener);
      if (tile != null) {
        TileTask task = new ShapeModel(selfRef, tile);
        tile.setTask(task);
        task.setFuture(executor.submit(task));
      }
    }
  }

  @Override
  public void requestTileAt(Tile tile, TileListener listener, boolean asyncOnMainThread) {
    if (!asyncOnMainThread) {
      super.requestTileAt(tile, listener, false);
      return;
    }

    synchronized (pending) {
      PendingTile pendingTile = pending.reserveTile(tile, listener);
      if (pendingTile != null) {
        TileTask task = new ShapeFileSet(selfRef, pendingTile, tile);
        pendingTile.setTask(task);
        task.setFuture(executor.submit(task));
      }
    }
  }

  @Override
  public void cancelTiles(int level, long column, long row, TileListener listener) {
    for (PendingTile tile : pending.overlapping(level, column, row, listener)) {
      ((TileTask) tile.getTask()).cancel();
    }
  }

  @Override
  public void dispose() {
    // The loader is closed before the reference is cleared and the delegate is disposed.
    loader.close();
    selfRef.clear();
    super.dispose();
  }
}
