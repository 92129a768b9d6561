/*
 * Wraps another editable buffer so that its width is seen multiplied by a fixed factor, while
 * every point edit, point query and containment test passes straight through to the wrapped
 * buffer. Reads multiply and writes divide, so the stored width stays in the wrapped buffer's own
 * units. The reported bounds also grow on every side when the factor is above one.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILin2DEditableBuffer;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import lombok.SneakyThrows;

class ScaledBuffer implements ILin2DEditableBuffer {

  private final ILin2DEditableBuffer buffer;
  /**
   * Multiplier between the wrapped buffer's stored width and the width reported here; setWidth
   * divides by it, so it must not be zero.
   */
  private final double widthFactor;

  public ScaledBuffer(ILin2DEditableBuffer aBuffer, double aBufferWidthFactor) {
    buffer = aBuffer;
    widthFactor = aBufferWidthFactor;
  }

  /**
   * With a factor of 2 and a stored width of 5 this reports 10, and setWidth(10) stores 5 again,
   * so the two methods round-trip.
   */
  @Override
  public double getWidth() {
    return buffer.getWidth() * widthFactor;
  }

  @Override
  public void setWidth(double aWidth) {
    buffer.setWidth(aWidth / widthFactor);
  }

  @Override
  public void move2D(ILcdPoint aPoint) {
    buffer.move2D(aPoint);
  }

  @Override
  public void move2D(double aX, double aY) {
    buffer.move2D(aX, aY);
  }

  @Override
  public void translate2D(double aDeltaX, double aDeltaY) {
    buffer.translate2D(aDeltaX, aDeltaY);
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    buffer.move2DPoint(aIndex, aX, aY);
  }

  @Override
  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    buffer.translate2DPoint(aIndex, aDeltaX, aDeltaY);
  }

  @Override
  public void insert2DPoint(int aIndex, double aX, double aY) {
    buffer.insert2DPoint(aIndex, aX, aY);
  }

  @Override
  public void removePointAt(int aIndex) {
    buffer.removePointAt(aIndex);
  }

  @Override
  public int getPointCount() {
    return buffer.getPointCount();
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return buffer.getPoint(aIndex);
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return buffer.contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double x, double y) {
    return buffer.contains2D(x, y);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return buffer.contains3D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return buffer.contains3D(aX, aY, aZ);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return buffer.getFocusPoint();
  }

  @Override
  public ILcdBounds getBounds() {
    ILcdBounds bounds = buffer.getBounds();
    // Grow the bounds on all sides to account for the enlarged width
    if (widthFactor > 1.0) {
      // Work on an editable copy so the bounds object returned by the wrapped buffer is left
      // untouched.
      ILcd2DEditableBounds scaledBounds = bounds.cloneAs2DEditableBounds();
      // Move the corner back by the extra margin: width 10 and factor 1.5 shift x by 5, and the
      // next line widens to 10 × (1 + 2 × 0.5) = 20, adding 5 on each side; the height is treated
      // the same way.
      scaledBounds.translate2D(-bounds.getWidth() * (widthFactor - 1.0), -bounds.getHeight() * (widthFactor - 1.0));
      scaledBounds.setWidth(bounds.getWidth() * (1.0 + 2.0 * (widthFactor - 1.0)));
      scaledBounds.setHeight(bounds.getHeight() * (1.0 + 2.0 * (widthFactor - 1.0)));
      bounds = scaledBounds;
    }
    return bounds;
  }

  @Override
  @SneakyThrows
  public Object clone() {
    return buffer.clone();
  }
}
