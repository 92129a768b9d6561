package com.luciad.shape.geodesic;

import com.luciad.shape.ILcdPoint;

/**
 * A <code>PointFactory</code> that generates points backed
 * by a ring buffer. <code>Point</code> objects are created
 * by <code>createPoint</code> and <code>interpolatePoint</code>.
 */
final class PointRingBuffer extends PointFactory {

  /**
   * The ring buffer with points.
   */
  MutablePoint3D[] fPoints;

  /**
   *  The current length of the buffer.
   */
  int fCapacity = 100;
  /**
   * The cursor always stays in [0, fCapacity); it wraps to 0 after the last slot, so a returned
   * point is overwritten once fCapacity further points have been handed out.
   */
  int fCursor = 0;

  PointRingBuffer() {
    fPoints = new MutablePoint3D[fCapacity];
    for (int i = 0; i < fCapacity; i++) {
      fPoints[i] = new MutablePoint3D();
    }
  }

  @Override
  final void setSize(int aNewSize) {
    // The buffer only ever grows. A smaller size is ignored, and existing points keep their slots
    // so that earlier references stay live.
    if (aNewSize > fCapacity) {
      MutablePoint3D[] buf = new MutablePoint3D[aNewSize];
      System.arraycopy(fPoints, 0, buf, 0, fCapacity);
      for (int i = fCapacity; i < aNewSize; i++) {
        buf[i] = new MutablePoint3D();
      }
      fPoints = buf;
      fCapacity = aNewSize;
    }
  }

  /**
   * Returns the next index in the current ring buffer.
   *
   * @return the index of the next point in the buffer.
   */
  private final int nextIndex() {
    // Return the current write position
    int current = fCursor;
    // Update the write position.
    fCursor = ++fCursor % fCapacity;
    return current;
  }

  @Override
  final ILcdPoint createPoint(double aX, double aY, double aZ) {
    // The returned point is shared buffer storage, not a new object. A caller that keeps it past
    // the next fCapacity calls sees it change.
    int current = nextIndex();
    fPoints[current].move3D(aX, aY, aZ);
    return fPoints[current];
  }

  @Override
  final ILcdPoint interpolatePoint(double aX, double aY,
                                       double aZ, double aDx, double aDy,
                                       double aDz) {
    int current = nextIndex();
    fPoints[current].move3D(aX, aY, aZ);
    // Starts at (aX, aY, aZ) and adds the delta, so (1,2,3) with (0.5,0,-1) gives (1.5,2,2).
    fPoints[current].translate3D(aDx, aDy, aDz);
    return fPoints[current];
  }
}
