package com.luciad.internal.fusion.util;

import com.luciad.fusion.util.ILfnCallback;

/**
 * <p>Defines an {@link ILfnCallback} that is guaranteed to be non-{@code null}.</p>
 */
public final class TLinNullCallback<T>
  implements ILfnCallback<T> {

  /**
   * Use an holder class to defer instantiation of the singleton until it is actually needed.
   */
  @SuppressWarnings("rawtypes")
  private static final class InstanceHolder {
    /**
     * A raw instance is shared for every T; this is sound only because neither callback method
     * reads or stores its argument.
     */
    private static final TLinNullCallback INSTANCE = new TLinNullCallback();
  }

  private TLinNullCallback() {
  }

  @Override
  public void completed(T aResult) {
  }

  @Override
  public void threw(Throwable exception) {
  }

  /**
   * Returns the specified callback if it is non-{@code null}; otherwise, returns the singleton instance.
   *
   * @param aCallback an ILfnCallback
   *
   * @return the specified callback if it is non-{@code null}; otherwise, returns the singleton instance.
   */
  public static <T> ILfnCallback<T> getInstanceIfNull(ILfnCallback<T> aCallback) {
    // A null callback becomes a no-op, so callers can call completed or threw without a null
    // check.
    return aCallback != null ? aCallback : InstanceHolder.INSTANCE;
  }

  /**
   * Returns the singleton non-null {@code ILfnCallback} instance.
   *
   * @return the singleton non-null {@code ILfnCallback} instance.
   */
  public static <T> ILfnCallback<T> getInstance() {
    return InstanceHolder.INSTANCE;
  }
}
