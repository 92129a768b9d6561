/*
 * Represents a straight line between two points, stored as four floats, and answers point, bounds,
 * containment and curve queries on it. The focus point and the bounds are computed into two static
 * objects that every instance shares. An owner field records which line last filled each one, and
 * invalidate releases that ownership after any edit so the next call recomputes. Curve queries go
 * to a linear interpolated path that is built on first use. The hash code is cached and recomputed
 * only after invalidate clears its valid flag.
 */
package com.luciad.shape.shape2D;

import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Implementation of a 2D straight line using float precision.
 *
 */
public class FloatLine2D extends AbstractPointList2D implements ILcdCurve, MutablePolyline2D {
  static final long serialVersionUID = -3499372964149985712L;


  /**
   * Shared by all instances: the returned focus point is overwritten when another line calls
   * getFocusPoint, so a caller that must keep it has to copy its coordinates first.
   */
  private static MutablePoint2D sharedFocusPoint = new MutablePoint2D();
  private static Object focusPointOwner = null;

  /**
   * Shared the same way as the focus point: the bounds returned by getBounds stay valid only until
   * another line fills them.
   */
  private static ILcd2DEditableBounds sharedBounds = new TLcdXYBounds();
  private static Object sharedBoundsOwner = null;

  /**
   * Coordinates are held as floats, so double inputs are rounded on storage, and the compound
   * additions in the translate methods round their results back to float.
   */
  private float x1, y1, x2, y2;

  public FloatLine2D(float x1, float y1, float x2, float y2) {
    super();
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
  }

  public FloatLine2D(double x1, double y1, double x2, double y2) {
    this((float) x1, (float) y1, (float) x2, (float) y2);
  }

  private transient int hashCodeCache;
  private transient boolean hashCodeValid;

  /**
   * Called after every coordinate change. Releasing ownership of the shared point and bounds makes
   * getFocusPoint and getBounds recompute, and clearing the flag forces a new hash code.
   */
  private void invalidate() {
    if (sharedBoundsOwner == (Object) this) sharedBoundsOwner = null;
    if (focusPointOwner == (Object) this) focusPointOwner = null;
    hashCodeValid = false;
  }

  public ILcdPoint getFocusPoint() {
    if (focusPointOwner != (Object) this) {
      // Midpoint of the two endpoints; for example (0,0) and (4,2) give (2,1).
      sharedFocusPoint.move2D((x1 + x2) / 2.0, (y1 + y2) / 2.0);
      focusPointOwner = this;
    }
    return sharedFocusPoint;
  }

  public ILcdPoint getPoint(int index) throws ArrayIndexOutOfBoundsException {
    if (index >= 2 || index < 0) throw new ArrayIndexOutOfBoundsException(index);
    // Each call allocates a new point, so changing the result does not change this line.
    return (index == 0) ? new FloatPoint2D(x1, y1) : new FloatPoint2D(x2, y2);
  }

  public int getPointCount() {
    return 2;
  }

  public ILcdBounds getBounds() {
    if (sharedBoundsOwner != (Object) this) {
      // Orders each axis so that the endpoints may come in any order; for (3,5) to (1,2) the
      // bounds start at (1,2) with width 2 and height 3.
      double xmin = Math.min(x1, x2);
      double ymin = Math.min(y1, y2);
      double xmax = Math.max(x1, x2);
      double ymax = Math.max(y1, y2);
      // set bounds
      sharedBounds.move2D(xmin, ymin);
      sharedBounds.setWidth(xmax - xmin);
      sharedBounds.setHeight(ymax - ymin);
      sharedBoundsOwner = this;
    }
    return sharedBounds;
  }

  public boolean contains2D(double x, double y) {
    return com.luciad.math.cartesian.CartesianMath.lineContains(x1, y1, x2, y2, x, y);
  }

  public void translate2D(double tx, double ty) {
    x1 += tx;
    y1 += ty;
    x2 += tx;
    y2 += ty;
    invalidate();
  }

  public void translate2DPoint(int index, double tx, double ty) {
    if (index >= 2 || index < 0) throw new ArrayIndexOutOfBoundsException(index);
    if (index == 0) {
      x1 += tx;
      y1 += ty;
    } else {
      x2 += tx;
      y2 += ty;
    }
    invalidate();
  }

  public void move2DPoint(int index, double x, double y) {
    if (index >= 2 || index < 0) throw new ArrayIndexOutOfBoundsException(index);
    if (index == 0) {
      x1 = (float) x;
      y1 = (float) y;
    } else {
      x2 = (float) x;
      y2 = (float) y;
    }
    invalidate();
  }

  public void removePointAt(int index) {
    // A line always has exactly two points, so removing or inserting a point is rejected.
    throw new IllegalArgumentException("Operation not allowed on " + this.getClass().getName());
  }

  public void insert2DPoint(int index, double x, double y) {
    throw new IllegalArgumentException("Operation not allowed on " + this.getClass().getName());
  }

  public String toString() {
    String st = "XY line (float): ";
    st += "["
          + getPoint(0).getX()
          + ","
          + getPoint(0).getY()
          + "]";
    st += "["
          + getPoint(1).getX()
          + ","
          + getPoint(1).getY()
          + "]";
    return st;
  }

  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!super.equals(obj)) return false;
    FloatLine2D other = (FloatLine2D) obj;
    if (!getFocusPoint().equals(other.getFocusPoint())) return false;
    // Coordinates are compared with exact float equality and in endpoint order, so the same
    // segment with its endpoints swapped is not equal.
    return x1 == other.x1
           && x2 == other.x2
           && y1 == other.y1
           && y2 == other.y2;
  }

  /**
   * Synchronized so that computing and storing the cached value happen under this object's lock;
   * the value is recomputed only after invalidate has cleared the valid flag.
   */
  public synchronized int hashCode() {
    int res;
    if (!hashCodeValid) {
      computeHashCode();
    }
    res = hashCodeCache;
    return res;
  }

  private void computeHashCode() {
    // Uses a local point instead of getFocusPoint, so computing a hash leaves the shared focus
    // point and its owner untouched.
    MutablePoint2D focusPoint = new MutablePoint2D();
    focusPoint.move2D((x1 + x2) / 2.0, (y1 + y2) / 2.0);
    // Starts from the superclass hash XOR 2, mixed with the midpoint's hash; the loop then XORs in
    // the hashes of both endpoints.
    hashCodeCache = (super.hashCode() ^ 2) ^ focusPoint.hashCode();
    for (int i = 0; i < getPointCount(); i++) {
      hashCodeCache ^= getPoint(i).hashCode();
    }
    hashCodeValid = true;
  }

  /**
   * @return a copy of this shape (does not copy the cache).
   */
  public Object clone() {
    FloatLine2D shape = (FloatLine2D) super.clone();
    // The clone gets no delegate, so its first curve query builds an interpolated path over the
    // clone rather than sharing this line's path.
    shape.delegate = null;
    return shape;
  }

  // Curve computations are delegated to an interpolated path.
  private InterpolatedPath delegate = null;

  /**
   * Builds a linear interpolated path over this line on first use and keeps it for later curve
   * queries.
   */
  private InterpolatedPath getDelegate() {
    InterpolatedPath p = delegate;
    if (p == null) {
      p = InterpolatedPath.createLinear(this, false, false);
      delegate = p;
    }
    return p;
  }

  public void computePointSFCT(double s, ILcd3DEditablePoint p) {
    getDelegate().computePointSFCT(s, p);
  }

  public ILcdPoint getEndPoint() {
    return getDelegate().getEndPoint();
  }

  public double getEndTangent2D() {
    return getDelegate().getEndTangent2D();
  }

  public String getInterpolation() {
    return "linear";
  }

  public double getLength2D(double from, double to) {
    return getDelegate().getLength2D(from, to);
  }

  public int getLineSegmentIntersectionCount(ILcdPoint p0, ILcdPoint p1) {
    return getDelegate().getLineSegmentIntersectionCount(p0, p1);
  }

  public ILcdPoint getStartPoint() {
    return getDelegate().getStartPoint();
  }

  public double getStartTangent2D() {
    return getDelegate().getStartTangent2D();
  }

  public double getTangent2D(double s) {
    return getDelegate().getTangent2D(s);
  }
}
