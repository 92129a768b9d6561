/*
 * Receives a callback for each tile operation kind, for finish and close, and for byte counts read
 * and written.
 */
package com.luciad.internal.fusion.tilestore.coverage;

public interface TileStoreMonitor {
  public void onPut();

  public void onGet();

  public void onDelete();

  public void onSync();

  public void onFinish();

  public void onClose();

  public void onBytesRead(long bytes);

  public void onBytesWritten(long bytes);
}
