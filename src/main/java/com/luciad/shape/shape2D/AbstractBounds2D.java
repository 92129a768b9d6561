/*
 * Supplies 2D bounds logic for intersection, union, point inclusion, translation and text output,
 * built on the move2D, setWidth and setHeight methods plus a defined flag. The flag marks bounds
 * that hold no area. An empty intersection clears it, and a union into undefined bounds replaces
 * their contents and sets it again.
 */
package com.luciad.shape.shape2D;

import com.luciad.shape.AbstractBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

/**
 * Abstract implementation of the 2D bounds interface.
 */
public abstract class AbstractBounds2D extends AbstractBounds implements ILcd2DEditableBounds {

  /** Whether the bounds are defined. */
  private boolean definedFlag = true;

  /** @inheritDoc */
  public void move2D(ILcdPoint p) {
    move2D(p.getX(), p.getY());
    // Marks the bounds defined after moving them to the point.
    setDefined(true);
  }

  public void translate2D(double tx, double ty) {
    move2D(getMinX() + tx, getMinY() + ty);
  }

  /**
   * @inheritDoc
   */
  public final boolean isDefined() {
    return definedFlag;
  }

  /**
   * Sets the defined flag.
   */
  public final void setDefined(boolean aBoolean) {
    definedFlag = aBoolean;
  }

  public double getDepth() {
    return 0;
  }

  /**
   * @inheritDoc
   */
  public void setTo2DIntersection(ILcdBounds other) {
    // When the other bounds are undefined, the flag is cleared before the call below, and that
    // call keeps it cleared.
    if (!other.isDefined()) setDefined(false);
    setTo2DIntersection(other.getMinX(), other.getMinY(), other.getWidth(), other.getHeight());
  }

  public void setTo2DIntersection(double minx, double miny, double width, double height) {
    boolean isDefined = isDefined();
    double aminx = getMinX();
    double aminy = getMinY();
    double amaxx = aminx + getWidth();
    double amaxy = aminy + getHeight();
    // Clamps each side inward, taking the larger minimum and the smaller maximum; for (0,0,10,10)
    // intersected with (5,5,10,10) the result is (5,5) with width and height 5.
    aminx = aminx < minx ? minx : aminx;
    aminy = aminy < miny ? miny : aminy;
    amaxx = amaxx > minx + width ? minx + width : amaxx;
    amaxy = amaxy > miny + height ? miny + height : amaxy;
    width = amaxx - aminx;
    height = amaxy - aminy;
    // Disjoint inputs give a negative extent; for example (0,0,1,1) with (5,5,1,1) gives width -4.
    // The bounds then collapse to zero size at the clamped corner and become undefined.
    if (width < 0 || height < 0) {
      width = height = 0;
      isDefined = false;
    }
    move2D(aminx, aminy);
    setWidth(width);
    setHeight(height);
    setDefined(isDefined);
  }

  /**
   * @inheritDoc
   */
  public void setTo2DUnion(ILcdBounds other) {
    // Undefined other bounds add nothing, so this bounds is left unchanged.
    if (!other.isDefined()) return;
    setTo2DUnion(other.getMinX(), other.getMinY(), other.getWidth(), other.getHeight());
  }

  public void setTo2DUnion(double minx, double miny, double width, double height) {
    // Undefined bounds are replaced outright instead of merged, because their stored corner and
    // size hold no area.
    if (!isDefined()) {
      move2D(minx, miny);
      setWidth(width);
      setHeight(height);
      setDefined(true);
    } else {
      double aminx = getMinX();
      double aminy = getMinY();
      double amaxx = aminx + getWidth();
      double amaxy = aminy + getHeight();
      aminx = aminx > minx ? minx : aminx;
      aminy = aminy > miny ? miny : aminy;
      amaxx = amaxx < minx + width ? minx + width : amaxx;
      amaxy = amaxy < miny + height ? miny + height : amaxy;

      move2D(aminx, aminy);
      setWidth(amaxx - aminx);
      setHeight(amaxy - aminy);
    }
  }

  /**
   * @inheritDoc
   */
  public void setToIncludePoint2D(ILcdPoint p2) {
    // A union with a zero-size box, so undefined bounds become exactly the point, and defined
    // bounds grow just enough to reach it.
    setTo2DUnion(p2.getX(), p2.getY(), 0, 0);
  }

  public void setToIncludePoint2D(double x, double y) {
    setTo2DUnion(x, y, 0, 0);
  }

  /**
   * Computes a human-readable representation of this object.
   */
  public String toString() {
    // The suffix marks undefined bounds, whose location and size would otherwise look like real
    // values.
    return (getClass().getName()
            + '('
            + getLocation()
            + ", "
            + getWidth() + " x " + getHeight()
            + ')'
            + (isDefined() ? "" : "/undefined"));
  }
}
