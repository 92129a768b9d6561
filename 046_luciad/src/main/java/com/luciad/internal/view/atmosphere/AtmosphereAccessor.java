package com.luciad.internal.view.atmosphere;

import com.luciad.internal.util.FriendlyAccessor;
import com.luciad.view.lightspeed.ExternalView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Can be used to provide access to a boolean that is internal to a view.
 */
public class AtmosphereAccessor {
  /**
   * Set once by the owner of the view. getFlag throws a NullPointerException if it is called
   * before setAccessor.
   */
  private static FriendlyAccessor<ExternalView, AtomicBoolean> accessor;

  public static void setAccessor(FriendlyAccessor<ExternalView, AtomicBoolean> friendlyAccessor) {
    // Allowed only once, so a second registration fails instead of silently replacing the first.
    if (accessor != null) throw new IllegalStateException("Friendly accessor already set.");
    accessor = friendlyAccessor;
  }

  public static AtomicBoolean getFlag(ExternalView view) {
    return accessor.access(view);
  }
}
