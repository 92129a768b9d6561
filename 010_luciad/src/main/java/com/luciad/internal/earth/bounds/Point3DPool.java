/*
 * Lends out MutableVector3d instances from an array, creating each slot's point only when that
 * slot is first reached. Once capacity points are out, it returns new unpooled points. reset()
 * frees every slot, so later calls reuse, and may move, points handed out earlier.
 */
package com.luciad.internal.earth.bounds;

public final class Point3DPool {
  private final int capacity;
  private final MutableVector3d[] pool;
  private int used;

  public Point3DPool(int aCapacity) {
    this.capacity = aCapacity;
    // With a capacity of zero or less no array is created; used >= capacity then holds on every
    // call, so pool is never indexed.
    this.pool = aCapacity > 0 ? new MutableVector3d[aCapacity] : null;
    this.used = 0;
  }

  public final MutableVector3d acquire() {
    if (used >= capacity) {
      return new MutableVector3d();
    } else {
      MutableVector3d point = pool[used];
      if (point == null) {
        point = new MutableVector3d();
        pool[used] = point;
      }
      ++used;
      return point;
    }
  }

  public final MutableVector3d acquireAt(double aX, double aY, double aZ) {
    if (used >= capacity) {
      return new MutableVector3d(aX, aY, aZ);
    } else {
      MutableVector3d point = pool[used];
      if (point == null) {
        point = new MutableVector3d(aX, aY, aZ);
        pool[used] = point;
      } else {
        point.move3D(aX, aY, aZ);
      }
      ++used;
      return point;
    }
  }

  public final void reset() {
    used = 0;
  }
}
