/*
 * Keeps a 2D cartesian rectangle as a float origin plus a float width and height, and widens each
 * value to double when it is read. The width and height setters keep both extents non-negative by
 * shifting the origin when given a negative size, and they also mark the bounds defined.
 * Constructors that want an undefined or copied state therefore call setDefined only after the
 * setters have run. The z range is always 0, and a 3D copy is made by handing this object to
 * TLcdXYZFloatBounds.
 */
package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZFloatBounds;

/**
 * Implementation of <code>ILcd2DEditableBounds</code> in cartesian coordinates, expressed as
 * minimum x and y, width and height.
 * <p/>
 * The values are stored as floats, so this implementation is not suited for high-precision work.
 * If a 3D bounds is needed, use {@link TLcdXYZFloatBounds} instead.
 */
public class TLcdXYFloatBounds extends ALcd2DEditableBounds implements ILcd2DEditableBounds {

  static final long serialVersionUID = 1L;

  /**
   * The origin is the corner with the smallest x and y; it is rounded to float whenever it is set.
   */
  private float fX;
  private float fY;
  private float fWidth;
  private float fHeight;

  /**
   * Creates a new bounds with the given x, y, width and height.
   * A negative width or height is turned into a positive extent by moving the origin.
   */
  public TLcdXYFloatBounds(float aX, float aY, float aWidth, float aHeight) {
    fX = aX;
    fY = aY;
    setWidth(aWidth);
    setHeight(aHeight);
  }

  /**
   * Creates a new bounds with the given x, y, width and height; the values are cast to floats.
   */
  public TLcdXYFloatBounds(double aX, double aY, double aWidth, double aHeight) {
    this((float) aX, (float) aY, (float) aWidth, (float) aHeight);
  }

  /**
   * Creates a bounds at origin with width and height equal to zero. It is undefined until one of
   * the setters or move2D defines it.
   */
  public TLcdXYFloatBounds() {
    this(0f, 0f, 0f, 0f);
    // Must come after this(...), because the setWidth and setHeight calls inside it have already
    // set defined to true.
    setDefined(false);
  }

  /**
   * Creates a bounds with the location, width and height of the given bounds, and the same
   * definition state.
   */
  public TLcdXYFloatBounds(ILcdBounds aBounds) {
    this(aBounds.getLocation().getX(), aBounds.getLocation().getY(), aBounds.getWidth(), aBounds.getHeight());
    // Copied after this(...), which left the bounds defined through the setters, so an undefined
    // source stays undefined.
    setDefined(aBounds.isDefined());
  }

  @Override
  public final ILcdPoint getLocation() {
    return new TLcdXYFloatPoint(fX, fY);
  }

  public double getMinX() {
    return fX;
  }

  public double getMinY() {
    return fY;
  }

  public double getMinZ() {
    return 0;
  }

  public double getMaxX() {
    // The sum is formed in float and only then widened, so it carries float rounding.
    return fX + fWidth;
  }

  public double getMaxY() {
    return fY + fHeight;
  }

  public double getMaxZ() {
    return 0;
  }

  @Override
  public final double getWidth() {
    return fWidth;
  }

  @Override
  public void setWidth(double aWidth) {
    setDefined(true);
    // A negative width keeps the opposite edge in place: x 10 with width -4 gives x 6 and width 4.
    if (aWidth < 0.0) {
      fX += (float) aWidth;
      fWidth = (float) -aWidth;
      return;
    }
    fWidth = (float) aWidth;
  }

  @Override
  public final double getHeight() {
    return fHeight;
  }

  @Override
  public void setHeight(double aHeight) {
    setDefined(true);
    if (aHeight < 0.0) {
      fY += (float) aHeight;
      fHeight = (float) -aHeight;
      return;
    }
    fHeight = (float) aHeight;
  }

  @Override
  public void move2D(double aX, double aY) {
    fX = (float) aX;
    fY = (float) aY;
    setDefined(true);
  }

  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return (ILcd2DEditableBounds) clone();
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdXYZFloatBounds(this);
  }

  @Override
  public Object clone() {
    return super.clone();
  }
}
