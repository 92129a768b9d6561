/*
 * Hands out reusable TLinVector3d instances from a fixed-size array, creating each slot lazily on
 * first use; when all slots are taken, get returns new unpooled vectors. clear rewinds the cursor,
 * so vectors obtained before it may be handed out again.
 */
package com.luciad.internal.earth.util;

/**
 * Very simplistic class used to create a pool of points.
 */
public final class TLinVector3DPool {

  private final TLinVector3d[] vectors;
  private final int maxSize;
  private int fNextIndex;

  public TLinVector3DPool(int aMaxPoolSize) {
    maxSize = aMaxPoolSize;
    // With a size of zero or less no array is made, and every get allocates because fNextIndex >=
    // maxSize holds from the start.
    vectors = aMaxPoolSize > 0 ? new TLinVector3d[aMaxPoolSize] : null;
    fNextIndex = 0;
  }

  /**
   * A reused vector keeps the coordinates from its previous use.
   */
  public final TLinVector3d get() {
    if (fNextIndex >= maxSize) {
      return new TLinVector3d();
    }
    TLinVector3d vector = vectors[fNextIndex];
    if (vector == null) {
      vector = new TLinVector3d();
      vectors[fNextIndex] = vector;
    }
    ++fNextIndex;
    return vector;
  }

  public final TLinVector3d get(double aX,
                                double aY,
                                double aZ) {
    if (fNextIndex >= maxSize) {
      return new TLinVector3d(aX, aY, aZ);
    }
    TLinVector3d vector = vectors[fNextIndex];
    if (vector == null) {
      vector = new TLinVector3d(aX, aY, aZ);
      vectors[fNextIndex] = vector;
    } else {
      vector.move3D(aX, aY, aZ);
    }
    ++fNextIndex;
    return vector;
  }

  public final void clear() {
    // Mark all points as available (non-used)
    fNextIndex = 0;
  }
}
