/*
 * Each create call reuses the next array slot in turn, so a returned point is overwritten after
 * capacity further calls and callers must copy it before then. ensureCapacity enlarges the ring,
 * keeping the existing points.
 */
package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdPoint;

/**
 * Hands out points from a fixed pool that is reused in a round-robin fashion.
 */
final class PointPool3D extends PointFactory {
  TLcdXYZFloatPoint[] points;
  int capacity = 100;
  int nextIndex = 0;

  PointPool3D() {
    points = new TLcdXYZFloatPoint[capacity];
    for (int i = 0; i < capacity; ++i) {
      points[i] = new TLcdXYZFloatPoint();
    }
  }

  // Grows the pool to the given capacity, keeping the existing points.
  @Override
  final void ensureCapacity(int aCapacity) {
    // Smaller requests are ignored, so capacity only grows and nextIndex stays in range.
    if (aCapacity > capacity) {
      TLcdXYZFloatPoint[] new_array = new TLcdXYZFloatPoint[aCapacity];
      System.arraycopy(points, 0, new_array, 0, capacity);
      for (int i = capacity; i < aCapacity; ++i) {
        new_array[i] = new TLcdXYZFloatPoint();
      }
      points = new_array;
      capacity = aCapacity;
    }
  }

  private final int getIndex() {
    int index = nextIndex;
    // Wraps to zero: with capacity 100, index 99 is returned and the next index becomes 0.
    nextIndex = ++nextIndex % capacity;
    return index;
  }

  @Override
  final ILcdPoint createPoint(double aX, double aY, double aZ) {
    int index = getIndex();
    points[index].move3D(aX, aY, aZ);
    return points[index];
  }

  @Override
  final ILcdPoint createInterpolatedPoint(double aX, double aY, double aZ, double aDeltaX, double aDeltaY, double aDeltaZ) {
    int index = getIndex();
    points[index].move3D(aX, aY, aZ);
    // The result is start plus delta, so (1, 2, 3) with delta (0.5, 0, 0) gives (1.5, 2, 3).
    points[index].translate3D(aDeltaX, aDeltaY, aDeltaZ);
    return points[index];
  }
}
