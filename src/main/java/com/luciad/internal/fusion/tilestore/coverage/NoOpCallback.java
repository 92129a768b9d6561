package com.luciad.internal.fusion.tilestore.coverage;

/**
 * A no-op base class that can be overridden if some action is needed, without requiring an empty implementation
 */
public class NoOpCallback implements TileStoreMonitor {

  NoOpCallback() {
  }

  @Override
  public void onFinish() {
  }

  @Override
  public void onGet() {
  }

  @Override
  public void onPut() {
  }

  @Override
  public void onDelete() {
  }

  @Override
  public void onSync() {
  }

  @Override
  public void onClose() {
  }

  @Override
  public void onBytesRead(final long bytes) {
  }

  @Override
  public void onBytesWritten(final long bytes) {
  }

  /**
   * All callers share one instance, created through NoOpCallbackHolder on the first call.
   */
  public static NoOpCallback getInstance() {
    return NoOpCallbackHolder.INSTANCE;
  }
}
