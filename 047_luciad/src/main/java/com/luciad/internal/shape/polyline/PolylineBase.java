package com.luciad.internal.shape.polyline;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Oriented;

abstract public class PolylineBase extends PointSequenceBase implements AreaShape, Oriented {
  /**
   * -1 marks "not computed"; any orientation code that equals -1 would be recomputed on every
   * call.
   */
  private int fOrientation = -1;    // cached value of the orientation

  /**
   * Invalidates the cached orientation after this shape has changed.
   */
  private void invalidateOrientation() {
    fOrientation = -1;
  }

  /**
   * Computes the orientation of this shape and caches it.
   */
  protected void calculateOrientation() {
    fOrientation = TLcdCartesian.orientation2D(this);
  }

  /**
   * Synchronized so that lazy computation and caching happen once per invalidation; setOrientation
   * and invalidation are not synchronized.
   */
  @Override
  public final synchronized int getOrientation() {
    // compute the property value when necessary
    if (fOrientation == -1) {
      calculateOrientation();
    }
    return fOrientation;
  }

  /**
   * Overrides the cache without checking the value; passing -1 forces recomputation on the next
   * read.
   */
  public final void setOrientation(int aOrientation) {
    fOrientation = aOrientation;
  }



  /**
   * Tests if the shape contains the specified point, using the even-odd crossing rule.
   * A point that coincides with one of the points of the shape is contained.
   *
   * @param aX the X coordinate of the point.
   * @param aY the Y coordinate of the point.
   *
   * @return <code>true</code> if the shape contains the specified point, otherwise
   * <code>false</code>.
   */
  @Override
  public boolean contains2D(double aX, double aY) {
    int n = getPointCount();
    // Fewer than three points cannot enclose an area, and the bounds test rejects far points
    // before the per-edge loop.
    if (n <= 2 || !getBounds().contains2D(aX, aY)) {
      return false;
    }

    int cross = 0;
    int size = getPointCount();
    // Points closer than eps (1e-8) to a vertex count as inside, so vertices are always contained
    // even where the crossing rule would exclude them.
    double _x0, _y0, _x1, _y1, dx, dy, eps = 0.00000001;

    // Check if there is a point of the path coinciding with (aX, aY)
    for (int ix = 0; ix < size; ix++) {
      ILcdPoint p = pointAt(ix);
      dx = aX - p.getX();
      dy = aY - p.getY();
      if (dx * dx + dy * dy < eps*eps) {
        return true;
      }
    }

    // The walk starts with the closing edge from the last point back to the first, so the shape is
    // treated as closed.
    _x0 = this.pointAt(n - 1).getX();
    _y0 = this.pointAt(n - 1).getY();

    for (int k = 0; k < n; ++k) {
      _x1 = this.pointAt(k).getX();
      _y1 = this.pointAt(k).getY();

      // Horizontal edges never change the crossing count and are skipped.
      if (_y1 != _y0) {
        double minX;
        if (_x1 < _x0) {
          // Go from right to left
          if (aX >= _x0) {
            _x0 = _x1;
            _y0 = _y1;
            continue;
          }
          minX = _x1;
        }
        else {
          if (aX >= _x1) {
            _x0 = _x1;
            _y0 = _y1;
            continue;
          }
          minX = _x0;
        }

        if (_y1 < _y0) {
          // Go from up to down
          if (aY < _y1 || aY >= _y0) {
            _x0 = _x1;
            _y0 = _y1;
            continue;
          }
          // The edge lies entirely to the right of the point, so the ray crosses it without an
          // intersection test.
          if (aX < minX) {
            ++cross;
            _x0 = _x1;
            _y0 = _y1;
            continue;
          }
          dx = aX - _x1;
          dy = aY - _y1;
        }
        else {
          // Go from down to up
          if (aY < _y0 || aY >= _y1) {
            _x0 = _x1;
            _y0 = _y1;
            continue;
          }
          if (aX < minX) {
            ++cross;
            _x0 = _x1;
            _y0 = _y1;
            continue;
          }
          dx = aX - _x0;
          dy = aY - _y0;
        }

        // Compares the point's X offset with the edge's X offset at height aY; a smaller offset
        // means the crossing lies to the right.
        if (dx < dy / (_y0 - _y1) * (_x0 - _x1)) {
          ++cross;
        }
      }
      _x0 = _x1;
      _y0 = _y1;
    }
    // Odd crossing count means inside (even-odd rule).
    return (cross & 1) != 0;
  }


  @Override
  public void move2DPoint(int i, double x, double y) {
    // Edits change the winding, so the cached orientation must be cleared after each one.
    super.move2DPoint(i, x, y);
    invalidateOrientation();
  }

  @Override
  public void translate2DPoint(int i, double dx, double dy) {
    super.translate2DPoint(i, dx, dy);
    invalidateOrientation();
  }

  /**
   * Lazily built linear path over this shape's points, shared by the path queries below.
   */
  private InterpolatedPath delegate = null;

  private InterpolatedPath getDelegate() {
    InterpolatedPath delegate = this.delegate;
    if (delegate == null) {
      // Reads and writes go through a local so a concurrent reset to null cannot be observed
      // mid-call; two threads may each build one.
      this.delegate = delegate = InterpolatedPath.createLinear(this,true, true);
    }
    return delegate;
  }

  @Override
  public void computePointSFCT(double aSFCS, ILcd3DEditablePoint aResult) {
    getDelegate().computePointSFCT(aSFCS, aResult);
  }

  @Override
  public ILcdPoint getEndPoint() {
    return getDelegate().getEndPoint();
  }

  @Override
  public double getEndTangent2D() {
    return getDelegate().getEndTangent2D();
  }

  @Override
  public String getInterpolation() {
    return "linear";
  }

  @Override
  public double getLength2D(double aKnot1, double aKnot2) {
    return getDelegate().getLength2D(aKnot1, aKnot2);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    return getDelegate().getLineSegmentIntersectionCount(aPoint1, aPoint2);
  }

  @Override
  public ILcdPoint getStartPoint() {
    return getDelegate().getStartPoint();
  }

  @Override
  public double getStartTangent2D() {
    return getDelegate().getStartTangent2D();
  }

  @Override
  public double getTangent2D(double aKnot) {
   return getDelegate().getTangent2D(aKnot);
  }

  /**
   * The clone must not share this delegate, which wraps the original shape rather than the copy.
   */
  @Override
  public Object clone() {
    PolylineBase clone = (PolylineBase) super.clone();
    clone.delegate = null;
    return clone;
  }
}
