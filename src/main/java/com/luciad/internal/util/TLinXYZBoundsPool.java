/*
 * Lends TLcdXYZBounds from a fixed array in call order, filling slots lazily; clear() rewinds so
 * the same instances are reused, and requests beyond maxPoolSize get new unpooled bounds.
 */
package com.luciad.internal.util;

import com.luciad.shape.shape3D.TLcdXYZBounds;

/**
 * @exclude
 */
public class TLinXYZBoundsPool {

  private final int maxPoolSize;
  private final TLcdXYZBounds[] pool;

  private int fNextIndex;

  public TLinXYZBoundsPool(int aMaxPoolSize) {
    maxPoolSize = aMaxPoolSize;
    pool = aMaxPoolSize > 0 ? new TLcdXYZBounds[aMaxPoolSize] : null;
    fNextIndex = 0;
  }

  public final TLcdXYZBounds get() {
    // Also covers a size of zero or less, where pool is null.
    if (fNextIndex >= maxPoolSize) {
      return new TLcdXYZBounds();
    } else {
      TLcdXYZBounds vector = pool[fNextIndex];
      if (vector == null) {
        vector = new TLcdXYZBounds();
        pool[fNextIndex] = vector;
      }
      fNextIndex++;
      return vector;
    }
  }

  public final void clear() {
    fNextIndex = 0;
  }

}
