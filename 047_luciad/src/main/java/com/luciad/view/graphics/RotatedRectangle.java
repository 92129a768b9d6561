/*
 * Holds a screen rectangle described both by a center, two radii and an angle and by an integer
 * origin with width and height. getBounds turns these into an axis-aligned box, built on first
 * request and cached. The angle, radius and center setters drop the cache, while the origin and
 * size setters leave it in place, so those should be set before the first getBounds call.
 */
package com.luciad.view.graphics;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

/**
 * Value object representing a rotated rectangle on the screen.
 */
final class RotatedRectangle implements ILcdBounded {
  /**
   * Cached result of getBounds; null means it must be rebuilt.
   */
  private ILcd2DEditableBounds bounds;
  private double fAngle;
  private double radiusX;
  private double radiusY;
  private int centerX;
  private int centerY;
  private int originX;
  private int originY;
  private int fWidth;
  private int fHeight;

  final NoOverlapLabelPainter painter;

  RotatedRectangle(NoOverlapLabelPainter noOverlapLabelPainter) {
    painter = noOverlapLabelPainter;
    bounds = null;
  }

  private void invalidate() {
    bounds = null;
  }

  public void setAngle(double d) {
    fAngle = d;
    invalidate();
  }

  public void setRadiusX(double d) {
    radiusX = d;
    invalidate();
  }

  public void setRadiusY(double d) {
    radiusY = d;
    invalidate();
  }

  public void setCenter(int i, int j) {
    centerX = i;
    centerY = j;
    invalidate();
  }

  public double getAngle() {
    return fAngle;
  }

  public double getRadiusX() {
    return radiusX;
  }

  public double getRadiusY() {
    return radiusY;
  }

  public int getCenterX() {
    return centerX;
  }

  public int getCenterY() {
    return centerY;
  }

  @Override
  public ILcdBounds getBounds() {
    if (bounds == null) {
      bounds = new TLcdXYBounds();
      // Angles within 1e-8 of zero count as unrotated and use the origin and size directly: origin
      // (10, 20), width 30, height 5 gives a box from (10, 20) to (40, 25).
      if (Math.abs(fAngle) <= 1.0E-008D) {
        bounds.move2D(originX, originY);
        bounds.setWidth(fWidth);
        bounds.setHeight(fHeight);
      } else {
        // Otherwise the box is the square reaching radiusX from the center on every side: center
        // (100, 50) with radiusX 8 gives (92, 42) to (108, 58).
        bounds.move2D(centerX - radiusX, centerY - radiusX);
        bounds.setToIncludePoint2D(centerX - radiusX, centerY + radiusX);
        bounds.setToIncludePoint2D(centerX + radiusX, centerY - radiusX);
        bounds.setToIncludePoint2D(centerX + radiusX, centerY + radiusX);
      }
    }
    // Returns the cached object itself, so edits made by a caller show up in later results.
    return bounds;
  }

  public int getOriginX() {
    return originX;
  }

  public void setOriginX(int i) {
    originX = i;
  }

  public int getOriginY() {
    return originY;
  }

  public void setOriginY(int i) {
    originY = i;
  }

  public int getWidth() {
    return fWidth;
  }

  public void setWidth(int i) {
    fWidth = i;
  }

  public int getHeight() {
    return fHeight;
  }

  public void setHeight(int i) {
    fHeight = i;
  }
}
