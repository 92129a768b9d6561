package com.luciad.internal.format.bufr.render;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.I;
import com.luciad.shape.b.x;
import com.luciad.shape.s;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.T;

/**
 * Wrap a com.luciad.view.gxy.T in a I.
 */
class PathShape implements I, s {
  /**
   * Every call reads from this path directly rather than from a stored copy.
   */
  private final T path;

  public PathShape(T path) {
    this.path = path;
  }

  @Override
  public int getPointCount() {
    return path.Jb(0);
  }

  @Override
  public ILcdPoint getPoint(int index) throws IndexOutOfBoundsException {
    // Each call allocates a new TLcdXYPoint, so the returned point is separate from the path
    // object.
    return new TLcdXYPoint(path.X(0, index), path.Y(0, index));
  }

  public String getInterpolation() {
    // Always reports linear interpolation between consecutive points.
    return "linear";
  }

  @Override
  public ILcdPoint getFocusPoint() {
    // This query and the remaining shape queries below are unsupported, so a caller that needs
    // them gets an exception instead of a value.
    throw new UnsupportedOperationException();
  }

  public boolean contains2D(ILcdPoint aPoint) {
    throw new UnsupportedOperationException();
  }

  public boolean contains2D(double aX, double aY) {
    throw new UnsupportedOperationException();
  }

  public boolean contains3D(ILcdPoint aPoint) {
    throw new UnsupportedOperationException();
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    throw new UnsupportedOperationException();
  }

  public com.luciad.shape.i getBounds() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object clone() {
    // clone also throws, so this wrapper cannot be copied through Object.clone.
    throw new UnsupportedOperationException();
  }

  public ILcdPoint getStartPoint() {
    throw new UnsupportedOperationException();
  }

  public ILcdPoint getEndPoint() {
    throw new UnsupportedOperationException();
  }

  public double getStartTangent2D() {
    throw new UnsupportedOperationException();
  }

  public double getEndTangent2D() {
    throw new UnsupportedOperationException();
  }

  public double getTangent2D(double aParam) {
    throw new UnsupportedOperationException();
  }

  public double getLength2D(double aParam1, double aParam2) {
    throw new UnsupportedOperationException();
  }

  public void computePointSFCT(double aDistance, x aPointToPut) {
    throw new UnsupportedOperationException();
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aSegmentStartPoint, ILcdPoint aSegmentEndPoint) {
    throw new UnsupportedOperationException();
  }
}
