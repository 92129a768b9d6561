package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.lucy.format.lightspeed.SldStyleFormat;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.TLspLayer;

/**
 * <p>
 * Static access point that forwards calls to a {@link LayerValidationAccessor}.
 * The accessor can be set only once.
 * </p>
 */

public final class LayerValidationAccess {

  /**
   * The field is not synchronized or volatile, so setAccessor has to run before any other thread
   * uses this class.
   */
  private static LayerValidationAccessor accessor;

  public static void setAccessor(final LayerValidationAccessor newAccessor) {
    // A second call throws even when it passes the same accessor.
    if (accessor != null) {
      throw new IllegalStateException("Friendly accessor already set.");
    }
    accessor = newAccessor;
  }

  /**
   * <p>
   * Sets a filter that the {@link SldStyleFormat} will use to decide if a style definition should
   * be applied to a certain layer.
   * </p>
   *
   * @param allowAlways the filter that decides which layers are accepted.
   */
  public static void setLayerValidationFilter(SldStyleFormat aSldStyleFormat, ILcdFilter<TLspLayer> allowAlways) {
    // Throws NullPointerException if no accessor has been set yet.
    accessor.setLayerValidationFilter(aSldStyleFormat, allowAlways);
  }
}
