/*
 * Tracks a lon-lat bounding box whose horizontal extent may wrap across the ±180 meridian, plus a
 * flag for an extent that covers every longitude. extendTo grows latitude plainly and grows
 * longitude on whichever side needs the shorter eastward step, so leftX may end up greater than
 * rightX. containsX then tests the two wrapped pieces separately, and contains combines it with
 * the latitude range.
 */
package com.luciad.internal.fusion.core.vector;

/**
 * Precise bounds class for lon-lat data
 * In the absence of additional information, the bounds are assumed to span from west to east as short as possible.
 */
public class PreciseLonLatBounds implements XYBounds {

  private static final double MAX_LON = 180.0;
  private static final double MIN_LON = -180.0;

  /**
   * When true, every longitude counts as contained and leftX and rightX no longer limit the
   * extent.
   */
  private boolean closedHorizontally;
  private double leftX;
  private double lowerY;
  private double rightX;
  private double upperY;

  public PreciseLonLatBounds(double aLeftX, double aLowerY, double aRightX, double aUpperY) {
    closedHorizontally = false;
    leftX = aLeftX;
    lowerY = aLowerY;
    rightX = aRightX;
    upperY = aUpperY;
  }

  /**
   * Starts closed horizontally, so a box built from a single longitude already contains all
   * longitudes.
   */
  public PreciseLonLatBounds(double aX, double aLowerY, double aUpperY) {
    closedHorizontally = true;
    leftX = aX;
    lowerY = aLowerY;
    rightX = aX;
    upperY = aUpperY;
  }

  public PreciseLonLatBounds(PreciseLonLatBounds aBounds) {
    closedHorizontally = aBounds.closedHorizontally;
    leftX = aBounds.leftX;
    lowerY = aBounds.lowerY;
    rightX = aBounds.rightX;
    upperY = aBounds.upperY;
  }

  @Override
  public void extendTo(double aX, double aY) {
    lowerY = lowerY <= aY ? lowerY : aY;
    upperY = upperY >= aY ? upperY : aY;
    // Example: bounds 170..175 extended to -178 give a distance of 348 from -178 east to 170 and
    // 180 - 175 + (-178 + 180) = 7 from 175 east to -178, so rightX becomes -178 and the box now
    // wraps. Ties move rightX.
    if (!containsX(aX) && !closedHorizontally) {
      double distanceBelowMinX = eastwardDistance(aX, leftX);
      double distanceAboveMaxX = eastwardDistance(rightX, aX);
      // extend the side that needs the shortest eastward distance to cover aX
      if (distanceBelowMinX < distanceAboveMaxX) {
        leftX = aX;
      } else {
        rightX = aX;
      }
      // Once the edges meet, the box is treated as spanning the full circle; nothing in this class
      // reopens it.
      if (leftX == rightX) {
        closedHorizontally = true;
      }
    }
  }


  @Override
  public void setTo(XYBounds aBounds) {
    throw new UnsupportedOperationException();
  }

  // eastward distance
  private double eastwardDistance(double aFrom, double aTo) {
    if (aFrom <= aTo) {
      return aTo - aFrom;
    } else {
      // Covers the wrap: the path runs east to 180, then continues from -180 up to aTo.
      return MAX_LON - aFrom + (aTo - MIN_LON);
    }
  }

  @Override
  public boolean contains(double aX, double aY) {
    return aY >= lowerY && aY <= upperY && containsX(aX);
  }

  @Override
  public boolean intersects(XYBounds aBounds) {
    return lowerY <= aBounds.getLowerY() && upperY >= aBounds.getUpperY()
           && containsX(aBounds.getLeftX())
           && containsX(aBounds.getRightX());
  }

  @Override
  public boolean touchesPoint(double aX, double aY) {
    // Uses exact equality with any of the four edge values and does not check the other axis's
    // range.
    return aX == leftX || aY == lowerY || aX == rightX || aY == upperY;
  }

  private boolean containsX(double aX) {
    if (closedHorizontally) {
      return true;
    } else {
      if (rightX >= leftX) {
        return aX >= leftX && aX <= rightX;
      } else { // bound crossing IDL
        // Example: left 170 and right -178 accept 172 and -179 but reject 0.
        return (aX >= MIN_LON && aX <= rightX) || (aX >= leftX && aX <= MAX_LON);
      }
    }
  }

  public boolean isClosedHorizontally() {
    return closedHorizontally;
  }

  @Override
  public double getLeftX() {
    return leftX;
  }

  @Override
  public double getRightX() {
    return rightX;
  }

  @Override
  public double getLowerY() {
    return lowerY;
  }

  @Override
  public double getUpperY() {
    return upperY;
  }

  public PreciseLonLatBounds copy() {
    return new PreciseLonLatBounds(this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    PreciseLonLatBounds that = (PreciseLonLatBounds) o;

    if (closedHorizontally != that.closedHorizontally) return false;
    if (Double.compare(that.rightX, rightX) != 0) return false;
    if (Double.compare(that.upperY, upperY) != 0) return false;
    if (Double.compare(that.leftX, leftX) != 0) return false;
    if (Double.compare(that.lowerY, lowerY) != 0) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    // A zero of either sign contributes 0 to the hash.
    temp = leftX != +0.0d ? Double.doubleToLongBits(leftX) : 0L;
    result = (int) (temp ^ (temp >>> 32));
    temp = lowerY != +0.0d ? Double.doubleToLongBits(lowerY) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = rightX != +0.0d ? Double.doubleToLongBits(rightX) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = upperY != +0.0d ? Double.doubleToLongBits(upperY) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (closedHorizontally ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "TLfnPreciseLonLatBounds{" +
           "ClosedHorizontally=" + closedHorizontally +
           ", Left=" + leftX +
           ", Right=" + rightX +
           ", Lower=" + lowerY +
           ", Upper=" + upperY +
           '}';
  }

  @Override
  public XYBounds cloneBounds() {
    return copy();
  }
}
