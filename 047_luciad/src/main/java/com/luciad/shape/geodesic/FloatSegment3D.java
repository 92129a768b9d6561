/*
 * Represents a straight 3D segment by two endpoints held as six floats, and edits change those
 * coordinates in place. Focus point and bounds are computed into static objects shared by every
 * instance. The static owner fields mark which segment last filled each one, and each mutator
 * calls invalidate so that the next query recomputes. Curve queries such as lengths, tangents and
 * intersection counts go to an InterpolatedPath that is built from this segment on first use and
 * kept afterwards. Inserting or removing points is refused, because the count is fixed at two.
 */
package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.internal.shape.InterpolatedPath;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.contour.isoline.AngleUtil;

public class FloatSegment3D extends AbstractShape implements PointPairShape, ILcdCurve {
  static final long serialVersionUID = -5413422655536452353L;

  // Scratch objects shared by all segments; the owner fields record which segment last filled them.
  private static PointRingBuffer pointFactory = new PointRingBuffer();
  private static MutablePoint3D focusPoint = new MutablePoint3D();
  private static Object focusOwner = null;
  private static BoundingBox3D boundsCache = new BoundingBox3D();
  private static Object boundsOwner = null;

  private float x1;
  private float y1;
  private float z1;
  private float x2;
  private float y2;
  private float z2;

  public FloatSegment3D(float x1, float y1, float z1,
                        float x2, float y2, float z2) {
    this.x1 = x1;
    this.y1 = y1;
    this.z1 = z1;
    this.x2 = x2;
    this.y2 = y2;
    this.z2 = z2;
  }

  /**
   * Each double is narrowed to float, so coordinates keep only about seven significant decimal
   * digits.
   */
  public FloatSegment3D(double x1, double y1, double z1,
                        double x2, double y2, double z2) {
    this((float) x1, (float) y1, (float) z1, (float) x2, (float) y2, (float) z2);
  }

  /**
   * Only releases a cache this segment owns; if another segment filled it last, the values belong
   * to that segment and stay valid.
   */
  private void invalidate() {
    if (boundsOwner == this) {
      boundsOwner = null;
    }
    if (focusOwner == this) {
      focusOwner = null;
    }
  }

  /**
   * The midpoint is recomputed only when another segment last filled the shared point, e.g.
   * endpoints (0,0,0) and (4,2,6) give (2,1,3). The returned object is the single shared instance,
   * so a later call on a different segment overwrites its coordinates.
   */
  public ILcdPoint getFocusPoint() {
    if (focusOwner != this) {
      focusPoint.move3D((x1 + x2) / 2, (y1 + y2) / 2, (z1 + z2) / 2);
      focusOwner = this;
    }
    return focusPoint;
  }

  /**
   * The path was created from the original segment, so clearing it makes the copy build its own
   * path on first use instead of answering curve queries from the original's coordinates.
   */
  public Object clone() {
    FloatSegment3D clone = (FloatSegment3D) super.clone();
    clone.delegate = null;
    return clone;
  }

  /**
   * Index 0 gives the first endpoint and 1 the second, created through the shared pointFactory
   * from the current coordinates.
   */
  public ILcdPoint getPoint(int index) throws ArrayIndexOutOfBoundsException {
    if (index >= 2 || index < 0) {
      throw new ArrayIndexOutOfBoundsException(index);
    } else {
      return index == 0 ? pointFactory.createPoint(x1, y1, z1) : pointFactory.createPoint(x2, y2, z2);
    }
  }

  public int getPointCount() {
    return 2;
  }

  /**
   * Recomputed only when another segment last filled the shared box, e.g. x1=3 and x2=1 give minX
   * 1 and width 2. The corner is set first, then the extents. The extents are never negative, so
   * the box setters never shift the corner. Callers get the shared instance, as with the focus
   * point.
   */
  public ILcdBounds getBounds() {
    if (boundsOwner != this) {
      double minX = Math.min(x1, x2);
      double minY = Math.min(y1, y2);
      double minZ = Math.min(z1, z2);
      double maxX = Math.max(x1, x2);
      double maxY = Math.max(y1, y2);
      double maxZ = Math.max(z1, z2);

      boundsCache.move3D(minX, minY, minZ);
      boundsCache.setWidth(maxX - minX);
      boundsCache.setHeight(maxY - minY);
      boundsCache.setRadius(maxZ - minZ);
      boundsOwner = this;
    }
    return boundsCache;
  }

  public boolean contains2D(double p0x, double p0y) {
    return AngleUtil.isOnSegment2D(x1, y1, x2, y2, p0x, p0y);
  }

  /**
   * Compound assignment narrows each float-plus-double sum back to float; z1 and z2 are left
   * unchanged.
   */
  public void translate2D(double dx, double dy) {
    x1 += dx;
    y1 += dy;
    x2 += dx;
    y2 += dy;
    invalidate();
  }

  public void translate2DPoint(int index, double dx, double dy) {
    if (index >= 2 || index < 0) {
      throw new ArrayIndexOutOfBoundsException(index);
    } else {
      if (index == 0) {
        x1 += dx;
        y1 += dy;
      } else {
        x2 += dx;
        y2 += dy;
      }
      invalidate();
    }
  }

  public void move2DPoint(int index, double x, double y) {
    if (index >= 2 || index < 0) {
      throw new ArrayIndexOutOfBoundsException(index);
    } else {
      if (index == 0) {
        x1 = (float) x;
        y1 = (float) y;
      } else {
        x2 = (float) x;
        y2 = (float) y;
      }
      invalidate();
    }
  }

  /**
   * The segment always has exactly two points, so structural edits throw instead of changing the
   * count.
   */
  public void removePointAt(int index) {
    throw new IllegalArgumentException("Operation not allowed on " + getClass().getName());
  }

  public void insert2DPoint(int atIndex, double x, double y) {
    throw new IllegalArgumentException("Operation not allowed on " + getClass().getName());
  }

  public void translate3D(double dx, double dy, double dz) {
    x1 += dx;
    y1 += dy;
    z1 += dz;
    x2 += dx;
    y2 += dy;
    z2 += dz;
    invalidate();
  }

  public void move3DPoint(int index, double x, double y, double z) {
    if (index >= 2 || index < 0) {
      throw new ArrayIndexOutOfBoundsException(index);
    } else {
      if (index == 0) {
        x1 = (float) x;
        y1 = (float) y;
        z1 = (float) z;
      } else {
        x2 = (float) x;
        y2 = (float) y;
        z2 = (float) z;
      }
      invalidate();
    }
  }

  public void translate3DPoint(int index, double dx, double dy, double dz) {
    if (index >= 2 || index < 0) {
      throw new ArrayIndexOutOfBoundsException(index);
    } else {
      if (index == 0) {
        x1 += dx;
        y1 += dy;
        z1 += dz;
      } else {
        x2 += dx;
        y2 += dy;
        z2 += dz;
      }
      invalidate();
    }
  }

  public void insert3DPoint(int atIndex, double x, double y, double z) {
    throw new IllegalArgumentException("Operation not allowed on " + getClass().getName());
  }

  private InterpolatedPath delegate = null;

  /**
   * Reads the field once into a local and creates the linear path from this segment only when none
   * exists; the same path object is reused after later moves.
   */
  private InterpolatedPath getDelegate() {
    InterpolatedPath delegate = this.delegate;
    if (delegate == null) {
      delegate = InterpolatedPath.createLinear(this, false, true);
      this.delegate = delegate;
    }
    return delegate;
  }

  public void computePointSFCT(double sfct, ILcd3DEditablePoint p) {
    getDelegate().computePointSFCT(sfct, p);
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

  public double getLength2D(double sfct1, double sfct2) {
    return getDelegate().getLength2D(sfct1, sfct2);
  }

  public int getLineSegmentIntersectionCount(ILcdPoint p1, ILcdPoint p2) {
    return getDelegate().getLineSegmentIntersectionCount(p1, p2);
  }

  public ILcdPoint getStartPoint() {
    return getDelegate().getStartPoint();
  }

  public double getStartTangent2D() {
    return getDelegate().getStartTangent2D();
  }

  public double getTangent2D(double sfct) {
    return getDelegate().getTangent2D(sfct);
  }

}
