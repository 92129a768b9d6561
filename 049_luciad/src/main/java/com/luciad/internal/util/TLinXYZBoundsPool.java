package com.luciad.internal.util;

import com.luciad.shape.shape3D.TLcdXYZBounds;

/**
 * Hands out bounds objects in sequence until clear() is called. Objects returned before a clear
 * are handed out again afterwards, so callers must not keep them past the next clear().
 */
public class TLinXYZBoundsPool {

  private final int maxPoolSize;

  private final TLcdXYZBounds[] pool;

  private int fNextIndex;

  /**
   * Default constructor
   *
   * @param aMaxPoolSize defines the maximum object pool size
   */
  public TLinXYZBoundsPool(int aMaxPoolSize) {
    maxPoolSize = aMaxPoolSize;
    // With a size of zero or less, the null pool is never indexed because get() always takes the
    // overflow branch (0 >= maxPoolSize).
    this.pool = aMaxPoolSize > 0 ? new TLcdXYZBounds[aMaxPoolSize] : null;
    fNextIndex = 0;
  }

  /**
   * @return Returns next TLcdXYZBounds from pool, or a new TLcdXYZBounds if pool is exhausted
   */
  public final TLcdXYZBounds get() {

    if (fNextIndex >= maxPoolSize) {
      // When the pool is exhausted, new objects are returned but not stored, so they are never
      // reused.
      return new TLcdXYZBounds();
    } else {
      // Slots are filled lazily, on the first request for each index.
      TLcdXYZBounds vector = pool[fNextIndex];
      if (vector == null) {
        vector = new TLcdXYZBounds();
        pool[fNextIndex] = vector;
      }

      fNextIndex++;

      return vector;
    }
  }

  /**
   * Returns a bounds from the pool, moved to the given location and with the given dimensions.
   * 
   * @param aX       the x value for the location
   * @param aY       the y value for the location
   * @param aZ       the z coordinate for the location
   * @param aWidth   The width of the bounds
   * @param aHeight  the height of the bounds
   * @param aDepth   the depth of the bounds
   * @return a bounds moved to this location
   */
  public final TLcdXYZBounds get( double aX, double aY, double aZ, double aWidth, double aHeight, double aDepth ) {

    if (fNextIndex >= maxPoolSize) {
      return new TLcdXYZBounds(aX, aY, aZ, aWidth, aHeight, aDepth);
    } else {
      TLcdXYZBounds vector = pool[fNextIndex];
      if (vector == null) {
        vector = new TLcdXYZBounds(aX, aY, aZ, aWidth, aHeight, aDepth);
        pool[fNextIndex] = vector;
      } else {
        // All six values are reset so that nothing is left over from the previous user of this
        // object.
        vector.move3D(aX, aY, aZ);
        vector.setWidth(aWidth);
        vector.setHeight(aHeight);
        vector.setDepth(aDepth);
      }

      fNextIndex++;

      return vector;
    }
  }

  /**
   * Allows the pooled TLcdXYZBounds objects to be re-used.
   */
  public final void clear() {
    // Slots are kept, not nulled, which is what lets the same objects be handed out again.
    fNextIndex = 0;
  }
}
