package com.luciad.internal.view.lightspeed;

import com.luciad.internal.util.ILinAccessor;
import com.luciad.view.lightspeed.TLspOffscreenView;

/**
 * Static methods to access the {@link TLinViewSupport} instance through the
 * {@code TLspOffscreenView}. Before these methods can be used,
 * you need to set an accessor using the
 * {@link #setOffScreenFriendlyAccessor(ILinAccessor)}
 * method.
 *
 * @see ILinAccessor
 */
public class TLinOffScreenViewFriendly {

  /**
   * This is set once for the whole process. It stays null until setOffScreenFriendlyAccessor runs.
   */
  private static ILinAccessor<TLspOffscreenView, TLinViewSupport> offScreenFriendlyAccessor;

  public static void setOffScreenFriendlyAccessor(ILinAccessor<TLspOffscreenView, TLinViewSupport> aTransformationFriendlyAccessor) {
    // A second set fails even when the same accessor is passed, so the accessor can never be
    // replaced.
    if ( offScreenFriendlyAccessor != null ) throw new IllegalStateException("Friendly accessor already set.");
    offScreenFriendlyAccessor = aTransformationFriendlyAccessor;
  }

  public static TLinViewSupport getViewSupport(TLspOffscreenView aOffscreenView) {
    // Fails with a NullPointerException if no accessor has been set yet, because nothing here
    // triggers it.
    return offScreenFriendlyAccessor.access(aOffscreenView);
  }

}
