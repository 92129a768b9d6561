/*
 * Reports a failed tile request to its listener, passing the request's level, index, coverage,
 * reference, options and user object with the stored message and exception; the task reports
 * itself as deferred.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.internal.earth.tiles.CancellableTask;
import com.luciad.internal.earth.tiles.TileRequestData;

class TileFailureTask implements CancellableTask {
  private final TileRequestData tile;
  private final String message;
  private final Exception exception;

  public TileFailureTask(TileRequestData aTile, String aMessage, Exception aException) {
    tile = aTile;
    message = aMessage;
    exception = aException;
  }

  public void run() {
    TileRequestData td = tile;
    td.getListener().tileFailed(td.getLevel(), td.getTileX(), td.getTileY(), td.getLayer(), td.getReference(), td.getOptions(), td.getUserObject(), message, exception);
  }

  public boolean isDeferred() {
    return true;
  }

  public void cancel() {

  }
}
