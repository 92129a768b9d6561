package com.luciad.internal.util;

import com.luciad.shape.geodesic.BoundingBox3D;

/**
 * A pool class of the widely used BoundingBox3D objects.
 */
public class BoundsPool {
  private final int capacity;
  private final BoundingBox3D[] pool;
  private int used; // number of objects 'used' from the pool

  public BoundsPool(final int capacity) {
    this.capacity = capacity;
    // A capacity of zero or less allocates no array. Then used >= capacity always holds, so every
    // acquire returns a new object and pool is never indexed.
    pool = capacity > 0 ? new BoundingBox3D[capacity] : null;
    used = 0;
  }

  /**
   * Acquires a BoundingBox3D, either a new one or an old one from the pool.
   * Prefer {@link #acquire(double, double, double, double, double, double)} over this method.
   * @return a BoundingBox3D object
   */
  public final BoundingBox3D acquire() {
    // Boxes created beyond capacity are not tracked, so reset does not make them reusable.
    if (used >= capacity) {
      return new BoundingBox3D(); // pool overflow
    }

    // A reused box still holds the values its previous holder left in it.
    BoundingBox3D result = pool[used];
    if (result == null) {
      result = new BoundingBox3D();
      // Slots are filled lazily, on the first acquire that reaches them.
      pool[used] = result;
    }

    ++used;

    return result;
  }

  /**
   * Acquires a BoundingBox3D (either creates a new one or uses an old one (from the pool))
   * with suitable properties initiated by the input parameters.
   * @param xIni  the lower left corner X coordinate of the BoundingBox3D object
   * @param yIni  the lower left corner Y coordinate of the BoundingBox3D object
   * @param zIni  the lower left corner Z coordinate of the BoundingBox3D object
   * @param wIni  the width of the BoundingBox3D object
   * @param hIni  the height of the BoundingBox3D object
   * @param zPur  the radius of the BoundingBox3D object
   * @return a BoundingBox3D object with properties initialized by the given parameters
   */
  public final BoundingBox3D acquire(final double xIni,final double yIni, final double zIni,
                               final double wIni,final double hIni, final double zPur) {

    if (used >= capacity) {
      return new BoundingBox3D(xIni, yIni, zIni, wIni, hIni, zPur);
    }

    BoundingBox3D result = pool[used];
    if (result == null) {
      result = new BoundingBox3D(xIni, yIni, zIni, wIni, hIni, zPur);
      pool[used] = result;
    } else {
      result.move3D(xIni, yIni, zIni);
      result.setWidth(wIni);
      result.setHeight(hIni);
      result.setRadius(zPur);
    }

    ++used;

    return result;
  }

  /**
   * Tells that the BoundsPool is wholly free now.
   */
  public final void reset() {
    // Boxes handed out earlier stay in the pool and will be returned again by later acquires, so
    // callers must stop using them first.
    used = 0;
  }
}
