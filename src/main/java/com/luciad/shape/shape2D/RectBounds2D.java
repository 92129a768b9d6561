/*
 * Holds an axis-aligned rectangle as a float minimum corner plus float width and height, so every
 * double argument is narrowed to float. The constructors and the width and height setters turn a
 * negative extent positive by shifting the minimum corner back by that amount. Maximums are
 * derived as minimum plus extent, and both Z values are always 0. The no-argument constructor
 * marks the bounds undefined, while setWidth, setHeight and move2D mark them defined.
 */
package com.luciad.shape.shape2D;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import java.awt.Rectangle;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.geodesic.EditableBounds;

/**
 * <p>
 * A rectangular area.
 * </p>
 */
public class RectBounds2D extends AbstractBounds2D
    implements ILcd2DEditableBounds {

  static final long serialVersionUID = 6957981400926349780L;

  /**
   * Minimum corner and extents, kept in float, so values given as double lose precision here.
   */
  private float minX, minY, width, height;

  /**
   * Constructs a bounds object with the specified location, width and
   * height.
   */
  public RectBounds2D(float x, float y, float width, float height) {
    this.minX = x;
    this.minY = y;
    this.width = width;
    this.height = height;
    // A negative width means x is the right edge, e.g. x 10 with width -4 becomes minX 6, width 4.
    if (this.width < 0) {
      this.minX += this.width;
      this.width = -this.width;
    }
    if (this.height < 0) {
      this.minY += this.height;
      this.height = -this.height;
    }
  }

  public RectBounds2D(double x, double y, double width, double height) {
    this((float) x, (float) y, (float) width, (float) height);
  }

  /**
   * Constructs an empty bounds object.
   */
  public RectBounds2D() {
    this(0.0, 0.0, 0.0, 0.0);
    // The zero rectangle is flagged undefined until a setter or move2D marks it defined.
    setDefined(false);
  }

  public RectBounds2D(ILcdBounds r) {
    this(r.getMinX(), r.getMinY(), r.getWidth(), r.getHeight());
    // Carries over the source's defined state along with its coordinates.
    setDefined(r.isDefined());
  }

  /**
   * @param location the position
   */
  public RectBounds2D(ILcdPoint location, double width, double height) {
    this(location.getX(), location.getY(), width, height);
  }

  /**
   * Constructs an empty bounds object.
   */
  public RectBounds2D(ILcdPoint location) {
    this(location, 0, 0);
  }

  /**
   * Constructs bounds from the given rectangle.
   */
  public RectBounds2D(Rectangle r) {
    this(r.x, r.y, r.width, r.height);
  }

  /** {@inheritDoc} */
  public final ILcdPoint getLocation() {
    return new FloatPoint2D(minX, minY);
  }

  /** {@inheritDoc} */
  public double getMinX() {
    return minX;
  }

  /** {@inheritDoc} */
  public double getMinY() {
    return minY;
  }

  /** {@inheritDoc} */
  public double getMinZ() {
    return 0;
  }

  /** {@inheritDoc} */
  public double getMaxX() {
    return minX + width;
  }

  /**
   * {@inheritDoc}
   */
  public double getMaxY() {
    return minY + height;
  }

  /**
   * {@inheritDoc}
   */
  public double getMaxZ() {
    return 0;
  }

  /** {@inheritDoc} */
  public final double getWidth() {
    return width;
  }

  public void setWidth(double w) {
    setDefined(true);
    // Same flip as the constructor, e.g. minX 5 with w -3 gives minX 2, width 3.
    if (w < 0) {
      minX += w;
      width = -(float) w;
    }
    else {
      width = (float) w;
    }
  }

  /** {@inheritDoc} */
  public final double getHeight() {
    return height;
  }

  public void setHeight(double h) {
    setDefined(true);
    if (h < 0) {
      minY += h;
      height = -(float) h;
    }
    else {
      height = (float) h;
    }
  }

  /** {@inheritDoc} */
  public void move2D(double x, double y) {
    // Moves only the corner, so the width and height stay the same.
    this.minX = (float) x;
    this.minY = (float) y;
    setDefined(true);
  }

  /**
   * Computes the smallest possible bounding box for the set of specified points.
   *
   * @param p the points
   * @param r the bounds to store the result
   */
  public static void fitToPoints(ILcdPoint[] p, ILcd2DEditableBounds r) {
    // Each limit starts at an extreme so the first point replaces it, e.g. points (1, 5) and (3,
    // 2) give corner (1, 2), width 2, height 3.
    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;
    double x, y;
    for (int i = 0; i < p.length; i++) {
      x = p[i].getX();
      minX = Math.min(minX, x);
      maxX = Math.max(maxX, x);
      y = p[i].getY();
      minY = Math.min(minY, y);
      maxY = Math.max(maxY, y);
    }
    r.move2D(minX, minY);
    r.setWidth(maxX - minX);
    r.setHeight(maxY - minY);
  }

  public void toIntRectangle(Rectangle r) {
    r.x = (int) Math.floor(minX);
    r.y = (int) Math.floor(minY);
    // Floors the corner and ceils the far edge so the integer rectangle covers the float one, e.g.
    // minX 1.5 with width 2 gives x 1, width 3.
    r.width = (int) Math.ceil(minX + width) - r.x;
    r.height = (int) Math.ceil(minY + height) - r.y;
  }

  /** {@inheritDoc} */
  public Object clone() {
    return super.clone();
  }

  /** {@inheritDoc} */
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return (ILcd2DEditableBounds) clone();
  }

  /** {@inheritDoc} */
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdXYZBounds(this);
  }
}
