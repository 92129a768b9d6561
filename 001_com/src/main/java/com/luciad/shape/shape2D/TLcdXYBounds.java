package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;

import java.awt.Rectangle;

/**
 * Default implementation of the ILcdBounds interface.
 * <p/>
 * Instances of this class always represent a 2D bounds.
 * If a 3D bounds is needed, use {@link com.luciad.shape.shape3D.TLcdXYZBounds}
 * instead of TLcdXYBounds.
 */
public class TLcdXYBounds extends ALcd2DEditableBounds implements ILcd2DEditableBounds {

  static final long serialVersionUID = 6073523707217271198L;

  private double fX;
  private double fY;
  private double fWidth;
  private double fHeight;

  /**
   * Creates a new bounds with the given x, y, width and height.
   *
   * @param aX      the x location of the top left corner of this bounds
   * @param aY      the y location of the top left corner of this bounds
   * @param aWidth  the width of this bounds
   * @param aHeight the height of this bounds
   */
  public TLcdXYBounds(double aX,
                      double aY,
                      double aWidth,
                      double aHeight) {
    fX = aX;
    fY = aY;
    fWidth = aWidth;
    fHeight = aHeight;
    // A negative width or height is turned into a positive extent by moving the origin, so fWidth
    // and fHeight are never negative after construction. For example, x 5 with width -3 becomes x
    // 2 with width 3.
    if (fWidth < 0.0) {
      fX += fWidth;
      fWidth = -fWidth;
    }
    if (fHeight < 0.0) {
      fY += fHeight;
      fHeight = -fHeight;
    }
  }

  /**
   * Creates a bounds at origin with width and height equal to zero.
   */
  public TLcdXYBounds() {
    this(0, 0, 0, 0);
    // A bounds built this way counts as undefined until a setter or move2D defines it.
    setDefined(false);
  }

  /**
   * Creates a bounds by copying the specified bounds.
   *
   * @param aBounds the instance to copy
   */
  public TLcdXYBounds(ILcdBounds aBounds) {
    this(aBounds.getMinX(), aBounds.getMinY(), aBounds.getWidth(), aBounds.getHeight());
    setDefined(aBounds.isDefined());
  }

  /**
   * Creates a bounds with the given location and dimension.
   *
   * @param aPoint  the upper left corner of this bounds
   * @param aWidth  the width of this bounds
   * @param aHeight the height of this bounds
   */
  public TLcdXYBounds(ILcdPoint aPoint, double aWidth, double aHeight) {
    this(aPoint.getX(), aPoint.getY(), aWidth, aHeight);
  }

  /**
   * Creates a bounds at the specified coordinate.
   *
   * @param aPoint the upper left corner of this bounds
   */
  public TLcdXYBounds(ILcdPoint aPoint) {
    this(aPoint, 0, 0);
  }

  /**
   * Creates a bounds by copying the specified rectangle.
   *
   * @param aRectangle the <code>Rectangle</code> to copy
   */
  public TLcdXYBounds(Rectangle aRectangle) {
    this(aRectangle.x, aRectangle.y, aRectangle.width, aRectangle.height);
  }


  @Override
  public final ILcdPoint getLocation() {
    return new TLcdXYPoint(fX, fY);
  }

  @Override
  public double getMinX() {
    return fX;
  }

  @Override
  public double getMinY() {
    return fY;
  }

  @Override
  public double getMinZ() {
    return 0;
  }

  @Override
  public double getMaxX() {
    return fX + fWidth;
  }

  @Override
  public double getMaxY() {
    return fY + fHeight;
  }

  @Override
  public double getMaxZ() {
    return 0;
  }

  @Override
  public final double getWidth() {
    return fWidth;
  }

  /**
   * Sets the width of this bounds to <code>aWidth</code>.
   * If <code>aWidth</code> is negative, this bounds has the same effect
   * as a bounds that is created with a positive <code>aWidth</code> value.
   *
   * @param aWidth a new width value for this bounds
   */
  @Override
  public void setWidth(double aWidth) {
    // Setting a size always marks the bounds as defined, even for an empty bounds.
    setDefined(true);
    if (aWidth < 0.0) {
      fX += aWidth;
      fWidth = -aWidth;
      return;
    }
    fWidth = aWidth;
  }


  @Override
  public final double getHeight() {
    return fHeight;
  }

  /**
   * Sets the height of this bounds to <code>aHeight</code>.
   * If <code>aHeight</code> is negative, this bounds has the same effect
   * as a bounds that is created with a positive <code>aHeight</code> value.
   *
   * @param aHeight a new height value for this bounds
   */
  @Override
  public void setHeight(double aHeight) {
    setDefined(true);
    if (aHeight < 0.0) {
      fY += aHeight;
      fHeight = -aHeight;
      return;
    }
    fHeight = aHeight;
  }

  // Implementations for ALcd2DEditableShape.

  @Override
  public void move2D(double aX, double aY) {
    fX = aX;
    fY = aY;
    setDefined(true);
  }


  public void retrieveAWTRectangleSFCT(Rectangle aRectangleSFCT) {
    // The corner is rounded down and the far edge rounded up, so the integer rectangle covers the
    // whole bounds. For example, x 1.5 with width 2 gives x 1 and width 3.
    aRectangleSFCT.x = (int) Math.floor(fX);
    aRectangleSFCT.y = (int) Math.floor(fY);
    aRectangleSFCT.width = (int) Math.ceil(fX + fWidth) - aRectangleSFCT.x;
    aRectangleSFCT.height = (int) Math.ceil(fY + fHeight) - aRectangleSFCT.y;
  }


  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return (ILcd2DEditableBounds) clone();
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdXYZBounds(this);
  }


  @Override
  public Object clone() {
    return super.clone();
  }


  @Override
  public void setTo2DIntersection(double aX, double aY,
                                  double aWidth, double aHeight) {
    boolean isDefined = isDefined();
    double x1 = fX;
    double y1 = fY;
    double x2 = x1 + fWidth;
    double y2 = y1 + fHeight;
    if (x1 < aX) {
      x1 = aX;
    }
    if (y1 < aY) {
      y1 = aY;
    }
    if (x2 > aX + aWidth) {
      x2 = aX + aWidth;
    }
    if (y2 > aY + aHeight) {
      y2 = aY + aHeight;
    }
    double width = x2 - x1;
    double height = y2 - y1;
    // When the two boxes do not overlap, the result is a zero-size bounds at the clamped corner,
    // marked undefined.
    if (width < 0.0 || height < 0.0) {
      width = height = 0.0;
      isDefined = false;
    }
    fX = x1;
    fY = y1;
    fWidth = width;
    fHeight = height;
    setDefined(isDefined);
  }


  @Override
  public void setTo2DUnion(double aX, double aY,
                           double aWidth, double aHeight) {
    // An undefined bounds takes over the other box as it is, so the old location plays no part in
    // the union.
    if (!isDefined()) {
      fX = aX;
      fY = aY;
      fWidth = aWidth;
      fHeight = aHeight;
      setDefined(true);
      return;
    }
    double x1 = fX;
    double y1 = fY;
    double x2 = x1 + this.fWidth;
    double y2 = y1 + this.fHeight;
    if (x1 > aX) {
      x1 = aX;
    }
    if (y1 > aY) {
      y1 = aY;
    }
    if (x2 < aX + aWidth) {
      x2 = aX + aWidth;
    }
    if (y2 < aY + aHeight) {
      y2 = aY + aHeight;
    }
    fX = x1;
    fY = y1;
    fWidth = x2 - x1;
    fHeight = y2 - y1;
    setDefined(true);
  }


  @Override
  public boolean contains2D(double aX,
                            double aY,
                            double aWidth,
                            double aHeight) {
    // An undefined bounds contains nothing, and it is also never contained.
    if (!isDefined()) {
      return false;
    }
    double x;
    double y;
    return ((x = this.fX) <= aX) &&
           (x + this.fWidth >= aX + aWidth) && ((y = this.fY) <= aY) &&
           (y + this.fHeight >= aY + aHeight);
  }


  @Override
  public boolean contains2D(ILcdBounds aBounds) {
    if (!isDefined() || !aBounds.isDefined()) {
      return false;
    }
    double x1 = aBounds.getMinX();
    double y1 = aBounds.getMinY();
    double x;
    double y;
    return ((x = this.fX) <= x1) &&
           (x + this.fWidth >= x1 + aBounds.getWidth()) && ((y = this.fY) <= y1) &&
           (y + this.fHeight >= y1 + aBounds.getHeight());
  }


  @Override
  public boolean interacts2D(double aX,
                             double aY,
                             double aWidth,
                             double aHeight) {
    if (!isDefined()) {
      return false;
    }
    double x;
    double y;
    // Touching edges count as interacting because the comparisons are strict.
    return !((x = this.fX) + this.fWidth < aX) &&
           !(x > aX + aWidth) && !((y = this.fY) + this.fHeight < aY) &&
           !(y > aY + aHeight);
  }


  @Override
  public boolean interacts3D(double aX,
                             double aY,
                             double aZ,
                             double aWidth,
                             double aHeight,
                             double aDepth) {
    if (!isDefined()) {
      return false;
    }
    double x;
    double y;
    if (!((x = this.fX) + this.fWidth < aX)
        && !(x > aX + aWidth)
        && !((y = this.fY) + this.fHeight < aY)
        && !(y > aY + aHeight)) {
      double z;
      // This bounds is flat at z 0, so the depth test only asks whether 0 lies within aZ to aZ
      // plus aDepth.
      if (!(0.0 + 0.0 < aZ) && !((z = 0.0) > aZ + aDepth)) {
        return true;
      }
    }
    return false;
  }
}
