/*
 * Keeps one process-wide LayerAccessor that may be set only once. getAccessor returns it if
 * present; otherwise it forces Tiled3DLayerBuilder's class to initialize, so that class can call
 * setAccessor. It then returns whatever is set, which is null if initialization failed or
 * registered nothing.
 */
package com.luciad.internal.format.tiled3d.lightspeed;

import com.luciad.format.tiled3d.layer.Tiled3DLayerBuilder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Holds the accessor that is registered when the layer builder class is initialized.
 */
public class BuilderAccessor {

  private static final Logger LOGGER  = LoggerFactory.getLogger(BuilderAccessor.class.getName());
  private static LayerAccessor accessor;

  public static void setAccessor(LayerAccessor accessor) {
    // A second registration throws, so the first accessor stays in place for the life of the class
    // loader.
    if (BuilderAccessor.accessor != null) {
      throw new IllegalStateException("Friendly accessor already set.");
    }
    BuilderAccessor.accessor = accessor;
  }

  public static LayerAccessor getAccessor() {
    if (accessor != null) {
      return accessor;
    }
    try {
      // The true flag runs Tiled3DLayerBuilder's static initializers, not just loading, which is
      // the step expected to call setAccessor.
      Class.forName(Tiled3DLayerBuilder.class.getName(), true, Tiled3DLayerBuilder.class.getClassLoader());
    } catch (Exception e) {
      // A failure is only logged, so callers must handle a null result.
      LOGGER.error("Initialization of TLsp3DTileLayerBuilder failed.", e);
    }
    return accessor;
  }

  private BuilderAccessor() {
  }
}
