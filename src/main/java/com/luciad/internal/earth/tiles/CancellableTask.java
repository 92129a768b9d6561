/*
 * Runnable that can be cancelled and tells whether it is deferred.
 */
package com.luciad.internal.earth.tiles;

public interface CancellableTask extends Runnable {
  public boolean isDeferred();

  public void cancel();
}
