/*
 * Describes a rectangle with one edge along (ratioA, ratioB) scaled by vectorA and the other along
 * (-ratioB, ratioA) scaled by vectorB, starting at an origin. It caches the rectangle's
 * axis-aligned extent and slopes. Every change to the origin goes through updateBounds. moveAlongX
 * and moveAlongY move the origin along the edge direction only when that direction is shallow
 * enough.
 */
package com.luciad.internal.view.grid.cache;

public class TransformedBounds {
  private double originX;
  private double originY;
  private double vectorA;
  private double vectorB;
  private double angle;
  private double minX;
  private double minY;
  private double maxX;
  private double maxY;
  private double ratioA;
  private double ratioB;
  private double inverseSlope;
  private double slope;

  public TransformedBounds(double originX, double originY, double vectorA, double vectorB, double angle, double ratioA, double ratioB) {
    this.originX = originX;
    this.originY = originY;
    this.vectorA = vectorA;
    this.vectorB = vectorB;
    this.angle = angle;
    this.ratioB = ratioB;
    this.ratioA = ratioA;
    updateBounds();
  }

  public double getX() {
    return originX;
  }

  public double getY() {
    return originY;
  }

  public double getVectorA() {
    return vectorA;
  }

  public double getVectorB() {
    return vectorB;
  }

  public double getAngle() {
    return angle;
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

  private void updateBounds() {
    // ratioA of 0 makes slope infinite; ratioA 1 with ratioB 0 gives slope -0.0 and inverseSlope
    // -Infinity.
    slope = -ratioB / ratioA;
    inverseSlope = 1.0 / slope;

    // Extent covers the four corners: origin (0, 0), vectorA 2, vectorB 1, ratioA 1, ratioB 0 give
    // corners (0,0), (2,0), (0,1), (2,1), so x spans 0..2.
    minX = originX;
    minX = Math.min(minX, originX + ratioA * vectorA);
    minX = Math.min(minX, originX - ratioB * vectorB);
    minX = Math.min(minX, originX + ratioA * vectorA - ratioB * vectorB);
    maxX = originX;
    maxX = Math.max(maxX, originX + ratioA * vectorA);
    maxX = Math.max(maxX, originX - ratioB * vectorB);
    maxX = Math.max(maxX, originX + ratioA * vectorA - ratioB * vectorB);

    // In the same example, y spans 0..1.
    minY = originY;
    minY = Math.min(minY, originY + ratioB * vectorA);
    minY = Math.min(minY, originY + ratioA * vectorB);
    minY = Math.min(minY, originY + ratioB * vectorA + ratioA * vectorB);
    maxY = originY;
    maxY = Math.max(maxY, originY + ratioB * vectorA);
    maxY = Math.max(maxY, originY + ratioA * vectorB);
    maxY = Math.max(maxY, originY + ratioB * vectorA + ratioA * vectorB);
  }

  public void moveAlongX(double startX) {
    // Ignored when |slope| > 2. With ratioA 1 and ratioB 1 the slope is -1, so moveAlongX(3)
    // shifts the origin by (3, 3).
    if (Math.abs(slope) > 2.0) {
      return;
    }
    originX += startX;
    originY += -slope * startX;
    updateBounds();
  }

  public void moveAlongY(double startY) {
    // Ignored when |inverseSlope| > 2. With ratioA 1 and ratioB 1, moveAlongY(2) shifts the origin
    // by (2, 2).
    if (Math.abs(inverseSlope) > 2.0) {
      return;
    }
    originY += startY;
    originX += -inverseSlope * startY;
    updateBounds();
  }

  public void translate(double a, double b) {
    originX += a;
    originY += b;
    updateBounds();
  }
}
