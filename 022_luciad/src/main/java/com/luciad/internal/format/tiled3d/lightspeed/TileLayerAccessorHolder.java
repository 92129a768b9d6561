package com.luciad.internal.format.tiled3d.lightspeed;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.painter.vector.VectorTilePainter;

/**
 * Holds the accessor through which the clipping of the vector tile painter is changed.
 */
public class TileLayerAccessorHolder {
  private static final Logger logger = LoggerFactory.getLogger(TileLayerAccessorHolder.class.getName());
  private static TileLayerAccessor accessor;

  /**
   * The accessor can be set only once; a second call throws IllegalStateException.
   */
  public static void setAccessor(TileLayerAccessor aAccessor) {
    if (accessor != null) {
      throw new IllegalStateException("Friendly accessor already set.");
    }
    accessor = aAccessor;
  }

  public static TileLayerAccessor getAccessor() {
    if (accessor != null) {
      return accessor;
    }

    // Try initializing the vector tile painter class
    try {
      // This forces static initialization of the class, then returns whatever accessor is set by
      // then, possibly null. Failures are logged, not rethrown.
      Class.forName(VectorTilePainter.class.getName(), true, VectorTilePainter.class.getClassLoader());
    } catch (Exception exception) {
      logger.error("Initialization of TLspLayer failed.", exception);
    }

    return accessor;
  }

  private TileLayerAccessorHolder() {
  }
}
