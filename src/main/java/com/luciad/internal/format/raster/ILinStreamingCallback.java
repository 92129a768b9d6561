package com.luciad.internal.format.raster;

import java.util.concurrent.Future;

/**
 * Notification mechanism used in streaming.
 */
public interface ILinStreamingCallback {

  /**
   * Informs the callback that the streaming request is queued.
   * Can be invoked several times, but no data has yet been fed to the callback.
   *
   * @param aFuture the future obtained at queueing time.
   */
  void queued(Future aFuture);

  /**
   * This callback method is called repeatedly during the streaming process.
   *
   * @return {@code true} if the streaming was cancelled, {@code false} otherwise.
   */
  boolean streamedData();

  /**
   * Inform the callback that no data was requested.
   * No more feedback will be provided this callback.
   */
  void noData();

  /**
   * Inform the callback that the streaming completed all parts.
   * No more feedback will be provided this callback.
   */
  void complete();

  /**
   * Inform the callback that an error occurred during streaming.
   * @param aT the exception that occurred
   */
  void failed(Throwable aT);
}
