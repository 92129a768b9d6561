package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

/**
 * A decorating class for arc shapes with the opposite orientation.
 * The implementation is a lazy implementation, which simply accesses
 * the ring, but with a different order.
 */
public class ReversedRing implements ILcdPolygon {

  private ILcdPolygon ring;

  public ReversedRing(ILcdPolygon aRing) {
    ring = aRing;
  }

  @Override
  public int getOrientation() {
    // The orientation is reported as flipped: 0 becomes 1, and any other value becomes 0.
    return ring.getOrientation() == 0 ? 1 : 0;
  }


  // Shape2D implementation and delegation

  @Override
  public ILcdPoint getFocusPoint() {
   return ring.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return ring.contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return ring.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return ring.contains3D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return ring.contains3D(aX, aY, aZ);
  }

  @Override
  public ILcdBounds getBounds() {
    return ring.getBounds();
  }

  @Override
  public Object clone() {
    try {
      ReversedRing clone = (ReversedRing) super.clone();
      // The wrapped ring is cloned so the copy and the original are reversed independently.
      clone.ring = (ILcdPolygon) ring.clone();
      return clone;
    } catch (CloneNotSupportedException aException) {
      throw new RuntimeException("Could not call super.clone");
    }

  }

  // Point access in reverse order

  @Override
  public int getPointCount() {
    return ring.getPointCount();
  }

  @Override
  public ILcdPoint getPoint(int aPtIndex) throws IndexOutOfBoundsException {
    // Point 0 stays fixed and the rest are mirrored. For example, with 5 points, index 1 maps to
    // 4, and index 0 maps to 5 % 5, which is 0. With zero points this divides by zero.
    return ring.getPoint((getPointCount() - aPtIndex) % getPointCount());
  }

  /**
   * Returns the wrapped ring.
   *
   * @return the ring given to this reversed ring at construction time.
   */
  public ILcdPolygon getWrappedRing() {
    return ring;
  }

}
