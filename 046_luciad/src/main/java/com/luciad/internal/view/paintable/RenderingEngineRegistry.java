/*
 * Holds one process-wide Accessor, which setAccessor accepts only once. A second call throws
 * IllegalStateException.
 */
package com.luciad.internal.view.paintable;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.quality.RenderingDelegate;

public class RenderingEngineRegistry {

  private static final Logger logger = LoggerFactory.getLogger(RenderingEngineRegistry.class.getName());

  private static Accessor accessor;

  public static void setAccessor(Accessor aAccessor) {
    if (accessor != null) {
      throw new IllegalStateException("Friendly accessor already set.");
    }
    accessor = aAccessor;
  }

  public static Accessor getAccessor() {
    if (accessor != null) {
      return accessor;
    } else {
      try {
        // Forces the RenderingDelegate class to load and initialize. The accessor is then returned
        // as it stands, which is still null if nothing set it; a failure is only logged.
        Class.forName(RenderingDelegate.class.getName(), true, RenderingDelegate.class.getClassLoader());
      } catch (Exception e) {
        logger.error("Initialization of TLspShapePainter failed.", e);
      }
      return accessor;
    }
  }

  /**
   * Only static members, so no instances.
   */
  private RenderingEngineRegistry() {
  }
}
