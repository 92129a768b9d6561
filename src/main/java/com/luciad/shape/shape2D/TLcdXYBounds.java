package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;

import java.awt.Rectangle;

/**
 * <p>General purpose 2D bounds, defined by its origin/location and width/height.</p>
 * <p>You can use the methods <code>setTo2DIntersection()</code> and <code>setTo2DUnion()</code>
 * to compute the intersection and union between any of the general 2D bounds and this
 * bounds object.</p>
 */
public class TLcdXYBounds extends ALcd2DEditableBounds implements ILcd2DEditableBounds {

  static final long serialVersionUID = 6073523707217271198L;

  /**
   * The origin of the bounds.
   */
  protected ILcd2DEditablePoint fPoint;
  /**
   * The width of the bounds.
   */
  protected double fWidth;
  /**
   * The height of the bounds.
   */
  protected double fHeight;

  /**
   * Primary constructor.
   *
   * @param aX      the x-location of the bounds
   * @param aY      the y-location of the bounds
   * @param aWidth  the width of the bounds
   * @param aHeight the height of the bounds
   */
  public TLcdXYBounds(double aX, double aY, double aWidth, double aHeight) {
    super();
    fPoint = new TLcdXYPoint(aX, aY);
    // Negative sizes are normalized. The origin shifts to the low corner and the size becomes
    // positive, so the location is always the minimum x and y. Example: (5,0,-3,1) becomes
    // location (2,0) with width 3.
    fWidth = aWidth;
    fHeight = aHeight;
    if (fWidth < 0.0) {
      fPoint.translate2D(fWidth, 0.0);
      fWidth = -fWidth;
    }
    if (fHeight < 0.0) {
      fPoint.translate2D(0.0, fHeight);
      fHeight = -fHeight;
    }
  }

  /**
   * Creates a 'degenerate' bounds instance, with its origin and size set to 0.
   */
  public TLcdXYBounds() {
    this(0.0, 0.0, 0.0, 0.0);
    // The all-zero constructor marks itself undefined, so a later union copies the other bounds
    // instead of also including the origin.
    setDefined(false);
  }

  /**
   * Creates a copy of the given bounds.
   *
   * @param aBounds the to be copied bounds
   */
  public TLcdXYBounds(ILcdBounds aBounds) {
    this(aBounds.getLocation().getX(), aBounds.getLocation().getY(),
         aBounds.getWidth(), aBounds.getHeight());
    setDefined(aBounds.isDefined());
  }

  /**
   * Creates a bounds instance with the given point as its origin and the given width and height.
   *
   * @param aPoint  the point to use as the origin
   * @param aWidth  the initial width
   * @param aHeight the initial height
   */
  public TLcdXYBounds(ILcdPoint aPoint, double aWidth, double aHeight) {
    this(aPoint.getX(), aPoint.getY(), aWidth, aHeight);
  }

  /**
   * Creates a bounds instance with the given point as its origin and an initial width and height of <code>0</code>.
   *
   * @param aPoint the point to use as the origin
   */
  public TLcdXYBounds(ILcdPoint aPoint) {
    this(aPoint, 0.0, 0.0);
  }

  /**
   * Creates a bounds instance with as its origin the top-left corner of the given <code>Rectangle</code>;
   * its width and height correspond to the width and height of the rectangle.
   *
   * @param aRectangle the <code>Rectangle</code> to use as a defining object
   */
  public TLcdXYBounds(Rectangle aRectangle) {
    this(aRectangle.x, aRectangle.y, aRectangle.width, aRectangle.height);
  }

  public final ILcdPoint getLocation() {
    return fPoint;
  }

  public final double getWidth() {
    return fWidth;
  }

  public void setWidth(double aWidth) {
    // Setting a size makes the bounds defined. A negative value moves the origin back by that
    // amount, which keeps the far edge where the old origin was.
    setDefined(true);
    if (aWidth < 0.0) {
      fPoint.translate2D(aWidth, 0.0);
      fWidth = -aWidth;
    } else {
      fWidth = aWidth;
    }
  }

  public final double getHeight() {
    return fHeight;
  }

  public void setHeight(double aHeight) {
    setDefined(true);
    if (aHeight < 0.0) {
      fPoint.translate2D(0.0, aHeight);
      fHeight = -aHeight;
    } else {
      fHeight = aHeight;
    }
  }

  public void move2D(double aX, double aY) {
    fPoint.move2D(aX, aY);
    setDefined(true);
  }

  /**
   * <p>Sets the given <code>ILcd2DEditableBounds</code> object to the smallest bounds that
   * contains all the points in <code>aPointArray</code>.</p>
   *
   * @param aPointArray        the points to put in the bounds.
   * @param a2DEditableBoundsSFCT the result parameter, whose values are to be filled in.
   */
  public static void make2DEditableBoundsSFCT(ILcdPoint aPointArray[], ILcd2DEditableBounds a2DEditableBoundsSFCT) {
    // With an empty array the extremes stay at plus and minus MAX_VALUE. The result is then moved
    // to MAX_VALUE with a width of -2*MAX_VALUE, which overflows to infinity before the sign flip.
    double boundsMinX = Double.MAX_VALUE;
    double boundsMinY = Double.MAX_VALUE;
    double boundsMaxX = -Double.MAX_VALUE;
    double boundsMaxY = -Double.MAX_VALUE;

    double x;
    double y;

    for (int index = 0; index < aPointArray.length; index++) {
      x = aPointArray[index].getX();
      boundsMinX = Math.min(boundsMinX, x);
      boundsMaxX = Math.max(boundsMaxX, x);
      y = aPointArray[index].getY();
      boundsMinY = Math.min(boundsMinY, y);
      boundsMaxY = Math.max(boundsMaxY, y);
    }

    a2DEditableBoundsSFCT.move2D(boundsMinX, boundsMinY);
    a2DEditableBoundsSFCT.setWidth(boundsMaxX - boundsMinX);
    a2DEditableBoundsSFCT.setHeight(boundsMaxY - boundsMinY);
  }

  public void retrieveAWTRectangleSFCT(Rectangle aRectangleSFCT) {
    // Floor on the origin and ceil on the far edge give the smallest integer rectangle covering
    // the bounds. Example: x 1.5, width 2 gives x 1, width 3.
    aRectangleSFCT.x = (int) Math.floor(fPoint.getX());
    aRectangleSFCT.y = (int) Math.floor(fPoint.getY());
    aRectangleSFCT.width = (int) Math.ceil(fPoint.getX() + fWidth) - aRectangleSFCT.x;
    aRectangleSFCT.height = (int) Math.ceil(fPoint.getY() + fHeight) - aRectangleSFCT.y;
  }

  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return (ILcd2DEditableBounds) clone();
  }

  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdXYZBounds(this);
  }

  public Object clone() {
    TLcdXYBounds bounds = (TLcdXYBounds) super.clone();
    bounds.fPoint = (ILcd2DEditablePoint) fPoint.clone();
    return bounds;
  }

  public void setTo2DIntersection(double aX, double aY, double aWidth, double aHeight) {
    boolean isDefined = isDefined();
    double x1 = fPoint.getX();
    double y1 = fPoint.getY();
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
    // Disjoint bounds produce a negative extent. They collapse to zero size and become undefined,
    // with the origin left at the clipped corner. Bounds that only touch keep zero width and stay
    // defined.
    if (width < 0.0 || height < 0.0) {
      width = 0.0;
      height = 0.0;
      isDefined = false;
    }
    fPoint.move2D(x1, y1);
    fWidth = width;
    fHeight = height;
    setDefined(isDefined);
  }

  public void setTo2DUnion(double aX, double aY, double aWidth, double aHeight) {
    // if, previous to this union operation, a 'degenerate'
    // bounds object (i.e. undefined) was created, the union
    // operation should copy the other bounds and return
    if (!isDefined()) {
      fPoint.move2D(aX, aY);
      fWidth = aWidth;
      fHeight = aHeight;
      setDefined(true);
      return;
    }

    double x1 = fPoint.getX();
    double y1 = fPoint.getY();
    double x2 = x1 + fWidth;
    double y2 = y1 + fHeight;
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
    fPoint.move2D(x1, y1);
    fWidth = x2 - x1;
    fHeight = y2 - y1;
    setDefined(true);
  }

  public boolean contains2D(double aX, double aY, double aWidth, double aHeight) {
    if (!isDefined()) {
      return false;
    }
    double x;
    double y;
    return ((x = fPoint.getX()) <= aX &&
            (x + fWidth) >= (aX + aWidth) &&
            (y = fPoint.getY()) <= aY &&
            (y + fHeight) >= (aY + aHeight));
  }

  public boolean contains2D(ILcdBounds aBounds) {
    if (!isDefined() || !aBounds.isDefined()) {
      return false;
    }
    ILcdPoint location = aBounds.getLocation();
    double x1 = location.getX();
    double y1 = location.getY();
    double x;
    double y;
    return ((x = fPoint.getX()) <= x1 &&
            (x + fWidth) >= (x1 + aBounds.getWidth()) &&
            (y = fPoint.getY()) <= y1 &&
            (y + fHeight) >= (y1 + aBounds.getHeight()));
  }

  public boolean interacts2D(double aX, double aY, double aWidth, double aHeight) {
    if (!isDefined()) {
      return false;
    }
    double x;
    double y;
    // Intervals are treated as closed, so bounds that only share an edge still interact. An
    // undefined this never interacts, but the argument's definedness is not checked.
    return !((x = fPoint.getX()) + fWidth < aX) &&
           !(x > aX + aWidth) &&
           !((y = fPoint.getY()) + fHeight < aY) &&
           !(y > aY + aHeight);
  }

  public boolean interacts3D(double aX, double aY, double aZ, double aWidth, double aHeight, double aDepth) {
    if (!isDefined()) {
      return false;
    }
    double x;
    double y;
    double z;
    return !((x = fPoint.getX()) + fWidth < aX) &&
           !(x > aX + aWidth) &&
           !((y = fPoint.getY()) + fHeight < aY) &&
           !(y > aY + aHeight) &&
           !((z = fPoint.getZ()) + 0.0 < aZ) &&
           !(z > aZ + aDepth);
  }

  public boolean contains3D(double aX, double aY, double aZ, double aWidth, double aHeight, double aDepth) {
    if (!isDefined()) {
      return false;
    }
    double x;
    double y;
    double z;
    return ((x = fPoint.getX()) <= aX &&
            (x + fWidth) >= (aX + aWidth) &&
            (y = fPoint.getY()) <= aY &&
            (y + fHeight) >= (aY + aHeight) &&
            (z = fPoint.getZ()) <= aZ &&
            (z + 0.0) >= (aZ + aDepth));
  }

}
