package com.luciad.internal.earth.tilemosaic;

import com.luciad.earth.imagetile.ImageModel;
import com.luciad.shape.shape2D.LonLatBounds;

/**
 * Holds the {@link TileSetVisitor} accessor.
 */
public final class TileSetAccessor {
  private static TileSetVisitor accessor;

  /**
   * Set the accessor. This can be invoked only once.
   *
   * @param accessor the accessor
   */
  public static void setAccessor(TileSetVisitor accessor) {
    // A second call throws, so the first accessor installed stays in place.
    if (TileSetAccessor.accessor != null) {
      throw new IllegalStateException("Accessor already set");
    }
    TileSetAccessor.accessor = accessor;
  }

  /**
   * Get the accessor. If it has not been set yet, constructing an image model triggers the class initialization
   * that may install it.
   *
   * @return the accessor, or {@code null} if none was set
   */
  public static TileSetVisitor getAccessor() {
    if (accessor != null) {
      return accessor;
    }
    // Creating an image model runs its class initialization, which may call setAccessor; the
    // instance is discarded. The result can still be null.
    new ImageModel(new LonLatBounds(-180, -90, 360, 180),1, 16);
    return accessor;
  }

  private TileSetAccessor() {
    //not instantiatable
  }
}
