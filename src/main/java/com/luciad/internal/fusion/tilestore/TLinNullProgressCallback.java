/*
 * Supplies a single shared do-nothing progress callback. Callers get it either outright or as a
 * substitute when they pass null, so they can notify it without null checks.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.util.TLfnProgress;

/**
 * An ILfnProgressCallback which does nothing
 *
 * This class is thread safe.
 */
public final class TLinNullProgressCallback<R> implements ILfnProgressCallback<R> {

  private static final class Holder {
    /**
     * Declared with the raw type, so this one object serves every result type R.
     */
    private static final TLinNullProgressCallback INSTANCE = new TLinNullProgressCallback();
  }

  private TLinNullProgressCallback() {
  }

  public void progress(TLfnProgress aProgress) {
  }

  public void completed(R aResult) {
  }

  @Override
  public void threw(Throwable aThrowable) {
  }

  public static <R> ILfnProgressCallback<R> getInstanceIfNull(ILfnProgressCallback<? extends R> aProgressCallback) {
    // A non-null callback is returned unchanged, only cast to the requested result type. Null
    // yields the shared instance.
    return aProgressCallback != null ? (ILfnProgressCallback<R>) aProgressCallback : Holder.INSTANCE;
  }

  @SuppressWarnings("unchecked")
  public static <R> ILfnProgressCallback<R> getInstance() {
    return Holder.INSTANCE;
  }
}
