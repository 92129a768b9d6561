/*
 * Holds a mutable axis-aligned rectangle as four doubles. Callers grow it point by point with
 * extendTo, merge other bounds into it with includeBounds, overwrite it with setTo, and query it
 * through contains and the edge getters. Mutating an instance changes its hashCode.
 */
package com.luciad.internal.fusion.core.vector;

/**
 * Bounds in the XY plane with double precision.<p>
 * Note that all the instances are mutable.
 */
public class PreciseXYBounds implements XYBounds {

  private double fLeftX;
  private double lowerY;
  private double rightX;
  private double fUpperY;

  /**
   * Stores the edges as given, with no ordering check. The argument order is left, lower, right,
   * upper, and aMaxY is the upper Y.
   */
  public PreciseXYBounds(double aLeftX, double aLowerY, double aRightX, double aMaxY) {
    fLeftX = aLeftX;
    lowerY = aLowerY;
    rightX = aRightX;
    fUpperY = aMaxY;
  }

  public PreciseXYBounds(PreciseXYBounds aBounds) {
    this.fLeftX = aBounds.fLeftX;
    this.lowerY = aBounds.lowerY;
    this.rightX = aBounds.rightX;
    this.fUpperY = aBounds.fUpperY;
  }

  /**
   * Each edge only moves outward. For example, bounds (0, 0, 10, 5) extended to (12, -3) become
   * left 0, lower -3, right 12, upper 5.
   */
  @Override
  public void extendTo(double aX, double aY) {
    this.fLeftX = this.fLeftX <= aX ? this.fLeftX : aX;
    this.lowerY = this.lowerY <= aY ? this.lowerY : aY;
    this.rightX = this.rightX >= aX ? this.rightX : aX;
    this.fUpperY = this.fUpperY >= aY ? this.fUpperY : aY;
  }

  @Override
  public void setTo(XYBounds aBounds) {
    this.fLeftX = aBounds.getLeftX();
    this.lowerY = aBounds.getLowerY();
    this.rightX = aBounds.getRightX();
    this.fUpperY = aBounds.getUpperY();
  }

  /**
   * Grows this to the union of both rectangles edge by edge. aBounds is only read.
   */
  public void includeBounds(XYBounds aBounds) {
    this.fLeftX = this.fLeftX <= aBounds.getLeftX() ? this.fLeftX : aBounds.getLeftX();
    this.lowerY = this.lowerY <= aBounds.getLowerY() ? this.lowerY : aBounds.getLowerY();
    this.rightX = this.rightX >= aBounds.getRightX() ? this.rightX : aBounds.getRightX();
    this.fUpperY = this.fUpperY >= aBounds.getUpperY() ? this.fUpperY : aBounds.getUpperY();
  }

  /**
   * Edges are inclusive, so a point exactly on a border counts as contained.
   */
  @Override
  public boolean contains(double aX, double aY) {
    return aX >= this.fLeftX && aX <= this.rightX &&
           aY >= this.lowerY && aY <= this.fUpperY;
  }

  @Override
  public boolean intersects(XYBounds aBounds) {
    return this.fLeftX <= aBounds.getLeftX() &&
           this.lowerY <= aBounds.getLowerY() &&
           this.rightX >= aBounds.getRightX() &&
           this.fUpperY >= aBounds.getUpperY();
  }

  @Override
  public boolean touchesPoint(double aX, double aY) {
    return aX == this.fLeftX || aY == this.lowerY || aX == this.rightX || aY == this.fUpperY;
  }

  @Override
  public double getLeftX() {
    return this.fLeftX;
  }

  @Override
  public double getRightX() {
    return this.rightX;
  }

  @Override
  public double getLowerY() {
    return this.lowerY;
  }

  @Override
  public double getUpperY() {
    return this.fUpperY;
  }

  /**
   * Returns an independent copy, so later changes to either instance leave the other unchanged.
   */
  public PreciseXYBounds copyPrecise() {
    return new PreciseXYBounds(this);
  }

  /**
   * Double.compare makes NaN equal NaN and tells 0.0 from -0.0. A subclass instance never equals
   * this class.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    PreciseXYBounds that = (PreciseXYBounds) o;

    if (Double.compare(that.rightX, rightX) != 0)
      return false;
    if (Double.compare(that.fUpperY, fUpperY) != 0)
      return false;
    if (Double.compare(that.fLeftX, fLeftX) != 0)
      return false;
    if (Double.compare(that.lowerY, lowerY) != 0)
      return false;

    return true;
  }

  /**
   * Folds each edge's 64 bits into 32 and combines them with factor 31. The != +0.0d test is also
   * false for -0.0, so both zeros hash to 0, which still keeps equal objects' hashes equal.
   */
  @Override
  public int hashCode() {
    long temp;
    temp = fLeftX != +0.0d ? Double.doubleToLongBits(fLeftX) : 0L;
    int result = (int) (temp ^ (temp >>> 32));
    temp = lowerY != +0.0d ? Double.doubleToLongBits(lowerY) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = rightX != +0.0d ? Double.doubleToLongBits(rightX) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = fUpperY != +0.0d ? Double.doubleToLongBits(fUpperY) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "TLfnPreciseXYBounds{" +
           "Left=" + fLeftX +
           ", Right=" + rightX +
           ", Lower=" + lowerY +
           ", Upper=" + fUpperY +
           '}';
  }

  @Override
  public XYBounds cloneBounds() {
    return copyPrecise();
  }
}
