package com.luciad.shape.geodesic;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

/**
 * This holds the same bounds as BoundingBox3D, but keeps the minimum corner as a Point3D.
 */
public class BoundsImpl extends AbstractBox implements EditableBounds {
  static final long serialVersionUID = 3488593128778119804L;

  private Point3D location;
  private double fWidth;
  private double fHeight;
  private double depth;

  /**
   * Creates a BoundsImpl with a given location and dimension.
   * @param x x value of the box
   * @param y y value of the box
   * @param z z value of the box
   * @param width dimension in x direction
   * @param height dimension in y direction
   * @param depth dimension in z direction
   */
  public BoundsImpl(double x, double y, double z, double width, double height, double depth) {
    this.location = new Point3D(x, y, z);
    this.fWidth = width;
    this.fHeight = height;
    this.depth = depth;

    // Negative extents are normalised by shifting the corner point and flipping the sign, so the
    // stored extents are never negative.
    if (fWidth < 0) {
      this.location.translate2D(fWidth, 0);
      fWidth = -fWidth;
    }
    if (fHeight < 0) {
      this.location.translate2D(0, fHeight);
      fHeight = -fHeight;
    }
    if (this.depth < 0) {
      this.location.translate3D(0, 0, this.depth);
      this.depth = -this.depth;
    }
  }

  /**
   * Creates a bounds with a undefined location and undefined dimensions.
   */
  public BoundsImpl() {
    this(0, 0, 0, 0, 0, 0);
    // The all-zero bounds are marked undefined until a setter, move or union defines them.
    setDefined(false);
  }

  /**
   * Creates a new bounding box using 2D bounds and a <code>z</code> coordinate and z dimension
   * @param b A bounds object used to initialize the <code>x</code>, <code>y</code>,
   * <code>width</code> and <code>height</code> of the bounds.
   * @param z The initial <code>z</code> coordinate of the bounds.
   * @param depth The initial <code>depth</code> of the bounds.
   */
  public BoundsImpl(ILcdBounds b, double z, double depth) {
    this(b.getMinX(), b.getMinY(), z, b.getWidth(), b.getHeight(), depth);
  }

  /**
   * Creates a new bounds using a bounds object
   * @param b A bounds object.
   */
  public BoundsImpl(ILcdBounds b) {
    this(b.getMinX(), b.getMinY(), b.getMinZ(), b.getWidth(), b.getHeight(), b.getDepth());
    setDefined(b.isDefined());
  }

  /**
   * Create a new bounds using a point object and dimensions
   * @param p The location of the shape anchor point.
   * @param width The initial <code>width</code> of the bounds.
   * @param height The initial <code>height</code> of the bounds.
   * @param depth The initial <code>depth</code> of the bounds.
   */
  public BoundsImpl(ILcdPoint p, double width, double height, double depth) {
    this(p.getX(), p.getY(), p.getZ(), width, height, depth);
  }

  /**
   * Create a new bounds using a point object
   * @param p The location of the shape anchor point.
   */
  public BoundsImpl(ILcdPoint p) {
    this(p, 0, 0, 0);
  }

  final public ILcdPoint getLocation() {
    // The stored corner itself is returned, not a copy, so the caller shares it with these bounds.
    return location;
  }

  final public double getWidth() {
    return fWidth;
  }

  public void setWidth(double b) {
    setDefined(true);
    if (b < 0) {
      location.translate2D(b, 0);
      fWidth = -b;
    } else {
      fWidth = b;
    }
  }

  final public double getHeight() {
    return fHeight;
  }

  public void setHeight(double b) {
    setDefined(true);
    if (b < 0) {
      location.translate2D(0, b);
      fHeight = -b;
    } else {
      fHeight = b;
    }
  }

  final public double getDepth() {
    return depth;
  }

  public void setRadius(double b) {
    setDefined(true);
    if (b < 0) {
      location.translate3D(0, 0, b);
      depth = -b;
    } else {
      depth = b;
    }
  }

  public void move3D(double x2, double y2, double z2) {
    // The corner point is moved in place; the extents are kept.
    location.move3D(x2, y2, z2);
    setDefined(true);
  }

  public Object clone() {
    BoundsImpl result = (BoundsImpl) super.clone();
    // The corner point is copied so that the clone and the original do not share it. Without this,
    // moving one would move the other.
    result.location = (Point3D) location.clone();
    result.fWidth = fWidth;
    result.fHeight = fHeight;
    result.depth = depth;
    return result;
  }

  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return (ILcd2DEditableBounds) clone();
  }

  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdXYZBounds(this);
  }

}
