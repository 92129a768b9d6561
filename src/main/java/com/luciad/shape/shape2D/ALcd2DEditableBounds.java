/*
 * Two-dimensional bounds with zero depth and a defined flag beside the location, width and height
 * kept by subclasses. Intersection and union read the current corner coordinates, clip or extend
 * them against the other rectangle, and write the result back through move2D, setWidth and
 * setHeight, with the flag marking empty results.
 */
package com.luciad.shape.shape2D;

import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

/**
 * Abstract superclass of editable two-dimensional bounds with double coordinates.
 * Subclasses still have to implement the location, and width & height methods.
 */
public abstract class ALcd2DEditableBounds extends ALcdBounds implements ILcd2DEditableBounds {

  private boolean defined = true;

  public void move2D(ILcdPoint aPoint) {
    move2D(aPoint.getX(), aPoint.getY());
    // Moving to a point also marks the bounds as defined, which translate2D does not.
    setDefined(true);
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    ILcdPoint location = getLocation();
    move2D(location.getX() + aDeltaX,location.getY() + aDeltaY );
  }

  public final boolean isDefined() {
    return defined;
  }

  public final void setDefined(boolean aDefined) {
    this.defined = aDefined;
  }

  public double getDepth() {
    return 0;
  }

  public void setTo2DIntersection(ILcdBounds aBounds) {
    // An undefined argument makes the result undefined, but its coordinates are still used for the
    // clipping below.
    if (!aBounds.isDefined()) {
      setDefined(false);
    }
    ILcdPoint location = aBounds.getLocation();
    setTo2DIntersection(location.getX(), location.getY(), aBounds.getWidth(), aBounds.getHeight());
  }

  public void setTo2DIntersection(double aX, double aY, double aWidth, double aHeight) {
    boolean isDefined = isDefined();
    ILcdPoint location = getLocation();
    double x1 = location.getX();
    double y1 = location.getY();
    double x2 = x1 + getWidth();
    double y2 = y1 + getHeight();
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
    // Example: (0,0) 10x10 clipped by (20,0) 5x5 gives x1 20 and x2 10, so width -10, and the
    // result collapses to zero size and becomes undefined; touching edges give zero width and stay
    // defined.
    if (width < 0. || height < 0.) {
      width = 0.0;
      height = 0.0;
      isDefined = false;
    }
    move2D(x1, y1);
    setWidth(width);
    setHeight(height);
    setDefined(isDefined);
  }

  public void setTo2DUnion(ILcdBounds aBounds) {
    // A union with undefined bounds leaves these bounds unchanged.
    if (!aBounds.isDefined()) {
      return;
    }
    ILcdPoint location = aBounds.getLocation();
    setTo2DUnion(location.getX(), location.getY(), aBounds.getWidth(), aBounds.getHeight());
  }

  public void setTo2DUnion(double aX, double aY, double aWidth, double aHeight) {
    // Undefined bounds take over the given rectangle outright instead of growing from their old
    // corners.
    if (!isDefined()) {
      move2D(aX, aY);
      setWidth(aWidth);
      setHeight(aHeight);
      setDefined( true );
      return;
    }

    ILcdPoint location = getLocation();
    double x1 = location.getX();
    double y1 = location.getY();
    double x2 = x1 + getWidth();
    double y2 = y1 + getHeight();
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

    // Example: (0,0) 10x10 united with (5,-5) 20x5 gives (0,-5) 25x15.
    move2D(x1, y1);
    setWidth(x2 - x1);
    setHeight(y2 - y1);
  }

  /**
   * A zero-size union grows the bounds to reach the point, or turns undefined bounds into a
   * defined 0 x 0 box at it.
   */
  public void setToIncludePoint2D(ILcdPoint aPoint) {
    setTo2DUnion(aPoint.getX(), aPoint.getY(), 0.0, 0.0);
  }

  public void setToIncludePoint2D(double aX, double aY) {
    setTo2DUnion(aX, aY, 0.0, 0.0);
  }


  public String toString() {
    return getClass().getName() + "(" +
            getLocation() + ", " + getWidth() + " x " + getHeight() + ")" +
            (isDefined() ? "" : "/undefined");
  }
}
