/*
 * Signals that loading for a tile query finished, or failed with an exception.
 */
package com.luciad.internal.fusion.tilestore.cache;

public interface TileLoadCallback {
  void onFinished();

  void onError(RuntimeException e);
}
