/*
 * Models a rectangle rotated about its origin corner by an angle given as cosine and sine, keeping
 * its axis-aligned bounds in step with the origin. Its width edge runs along (cos, sin) and its
 * height edge along (-sin, cos). Every move recomputes the bounds from the four corners.
 */
package com.luciad.internal.view.map.grid;

public class RotatedRectangle {

  private double originX;
  private double originY;
  private double width;
  private double height;
  private double radius;

  private double minX;
  private double minY;
  private double maxX;
  private double maxY;

  private double cos;
  private double sin;

  private double inverseSlope;
  private double slope;

  public RotatedRectangle(double aX, double aY, double aW, double aH, double aRadius, double aRCos, double aRSin) {
    originX = aX;
    originY = aY;
    width = aW;
    height = aH;
    radius = aRadius;
    sin = aRSin;
    cos = aRCos;

    computeBounds();
  }

  public double getX() {
    return originX;
  }

  public double getY() {
    return originY;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  public double getRadius() {
    return radius;
  }

  public double getMinX() {
    return minX;
  }

  public double getMinY() {
    return minY;
  }

  public double getMaxX() {
    return maxX;
  }

  public double getMaxY() {
    return maxY;
  }

  private void computeBounds() {
    // With cos zero the division gives an infinite slope, so translateX returns early and
    // inverseSlope becomes zero.
    slope = -sin / cos;
    inverseSlope = 1 / slope;

    // Example: origin (0,0), width 10 and height 4 at cos 0, sin 1 give corners (0,0), (0,10),
    // (-4,0) and (-4,10), so x spans -4 to 0 and y spans 0 to 10.
    minX = originX;
    minX = Math.min(minX, originX + cos * width);
    minX = Math.min(minX, originX - sin * height);
    minX = Math.min(minX, originX + cos * width - sin * height);

    maxX = originX;
    maxX = Math.max(maxX, originX + cos * width);
    maxX = Math.max(maxX, originX - sin * height);
    maxX = Math.max(maxX, originX + cos * width - sin * height);

    minY = originY;
    minY = Math.min(minY, originY + sin * width);
    minY = Math.min(minY, originY + cos * height);
    minY = Math.min(minY, originY + sin * width + cos * height);

    maxY = originY;
    maxY = Math.max(maxY, originY + sin * width);
    maxY = Math.max(maxY, originY + cos * height);
    maxY = Math.max(maxY, originY + sin * width + cos * height);
  }

  public void translateX(double aX) {
    // ignored when the slope is too steep
    if (Math.abs(slope) > 2) {
      return;
    }

    // Moves along the width direction: at 45 degrees the slope is -1, so translateX(10) shifts
    // both x and y by 10.
    originX += aX;
    originY += -slope * aX;

    computeBounds();
  }

  public void translateY(double aY) {
    // ignored when the inverse slope is too steep
    if (Math.abs(inverseSlope) > 2) {
      return;
    }

    originY += aY;
    originX += -inverseSlope * aY;

    computeBounds();
  }

  public void translate(double aDX, double aDY) {
    originX += aDX;
    originY += aDY;

    computeBounds();
  }

}
