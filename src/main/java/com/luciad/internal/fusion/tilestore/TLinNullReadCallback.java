/*
 * Supplies a single shared read callback that ignores found notices, results and errors. It is
 * handed out directly or in place of a null callback.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnReadCallback;

public class TLinNullReadCallback implements ILfnReadCallback {

  /**
   * Created on first use through this holder class, whose initialization runs once.
   */
  private static final class Holder {
    private static final TLinNullReadCallback INSTANCE = new TLinNullReadCallback();
  }

  private TLinNullReadCallback() {
  }

  public void found(long aContentLength, long aContentLastModified) {
  }

  public void completed(ALfnTileStore.ReadResult aReadResult) {
  }

  public void threw(Throwable aThrowable) {
  }

  public static ILfnReadCallback getInstanceIfNull(ILfnReadCallback aReadCallback) {
    return aReadCallback != null ? aReadCallback : Holder.INSTANCE;
  }

  public static ILfnReadCallback getInstance() {
    return Holder.INSTANCE;
  }
}
