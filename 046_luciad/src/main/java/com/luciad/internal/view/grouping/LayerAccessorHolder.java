/*
 * Keeps one process-wide LayerAccessor that can be registered only once. If none is set yet,
 * getAccessor forces static initialization of ManagedPaintLayer and then reads the field again, so
 * the result can still be null.
 */
package com.luciad.internal.view.grouping;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;

/**
 * Utility class used for the static <code>LayerAccessor</code>.
 */
public final class LayerAccessorHolder {

  private static final Logger LOGGER = LoggerFactory.getLogger(LayerAccessorHolder.class.getName());

  private static LayerAccessor accessor = null;

  public static void setAccessor(LayerAccessor aAccessor) {
    // Any second call fails, even with the same instance, but a null argument leaves the holder
    // unset.
    if (accessor != null) {
      throw new IllegalStateException("Friendly accessor already set.");
    }
    accessor = aAccessor;
  }

  public static LayerAccessor getAccessor() {
    if (accessor != null) {
      return accessor;
    }

    // Initializing the layer class is expected to register the accessor.
    try {
      Class.forName(ManagedPaintLayer.class.getName(), true, ManagedPaintLayer.class.getClassLoader());
    } catch (Exception e) {
      // Failures are only logged, so the caller gets whatever is set, possibly null.
      LOGGER.error("Initialization of TLspLayer failed.", e);
    }
    return accessor;
  }

  private LayerAccessorHolder() {
  }
}
