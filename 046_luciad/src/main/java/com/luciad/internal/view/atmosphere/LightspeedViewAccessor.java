/*
 * Holds one registered accessor that maps a LightspeedView3 to its internal LightspeedViewImpl.
 * setAccessor succeeds only once.
 */
package com.luciad.internal.view.atmosphere;

import com.luciad.internal.util.FriendlyAccessor;
import com.luciad.view.lightspeed.LightspeedView3;

public class LightspeedViewAccessor {

  private static FriendlyAccessor<LightspeedView3, LightspeedViewImpl> accessor;

  public static void setAccessor(FriendlyAccessor<LightspeedView3, LightspeedViewImpl> accessor) {
    if (LightspeedViewAccessor.accessor != null) {
      throw new IllegalStateException("Friendly accessor already set.");
    }
    LightspeedViewAccessor.accessor = accessor;
  }

  public static LightspeedViewImpl getForView(LightspeedView3 view) {
    // Nothing here triggers registration, so setAccessor must have run before this is called.
    return accessor.access(view);
  }
}
