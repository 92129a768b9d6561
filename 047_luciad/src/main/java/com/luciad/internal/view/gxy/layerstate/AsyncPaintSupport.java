package com.luciad.internal.view.gxy.layerstate;

import com.luciad.util.ILcdFilter;

/**
 * <p>This class contains some functions that can be used to support the asynchronous GXYLayer
 * painting in the com.luciad.view.gxy package.</p>
 */
public class AsyncPaintSupport {

  private static final boolean DEBUG_ENABLED = false;

  /**
   * This is a static field, so one flag is shared by every caller of this class.
   */
  private static boolean pending = false;

  /**
   * Consume the moment a paint was invoked.
   *
   * @return A boolean indicating whether a paint was invoked before this method was called.
   */
  public static boolean consumePending() {
    // The flag is read and cleared in one call. After setPending(true), two calls return true and
    // then false.
    boolean result = pending;
    pending = false;
    return result;
  }

  /**
   * Set the pending flag.
   *
   * @param aPending The new value for the pending flag.
   */
  public static void setPending(boolean aPending) {
    pending = aPending;
  }

  /**
   * Return an acceptFilter for layers.
   *
   * @return An AcceptFilter object that rejects empty layer groups which are not paintable layers.
   */
  public static ILcdFilter createFilter() {
    return new PaintableFilter();
  }
}
