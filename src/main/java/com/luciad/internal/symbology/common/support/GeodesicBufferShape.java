/*
 * Adapts a MutableMultiShape whose base shape is an editable point sequence to
 * EllipsoidalSizedShape. Point reads and point edits go to that base sequence, which is captured
 * once at construction. Width, containment, bounds, the focus point and whole-shape moves go to
 * the buffer itself. The ellipsoid is the one given to the constructor and is not read from the
 * buffer.
 */
package com.luciad.internal.symbology.common.support;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.shape.shape2D.EllipsoidalSizedShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutableMultiShape;
import com.luciad.shape.shape2D.MutablePointSequence2D;

import java.util.Objects;

final class GeodesicBufferShape implements EllipsoidalSizedShape {
  private MutableMultiShape buffer;
  private MutablePointSequence2D pointList;
  private Ellipsoid ellipsoid;

  GeodesicBufferShape(MutableMultiShape aBuffer, Ellipsoid aEllipsoid) {
    Objects.requireNonNull(aBuffer);
    // Checked once here because the point methods below use the base shape directly through the
    // cast; any other base shape fails with IllegalArgumentException.
    if (!(aBuffer.getBaseShape() instanceof MutablePointSequence2D)) {
      throw new IllegalArgumentException("The base shape of the geo buffer should implement ILcd2DEditablePointList");
    }
    buffer = aBuffer;
    pointList = (MutablePointSequence2D) aBuffer.getBaseShape();
    // Stored as given, with no null check; getEllipsoid returns it unchanged.
    ellipsoid = aEllipsoid;
  }

  @Override
  public double getWidth() {
    return buffer.getWidth();
  }

  @Override
  public void setWidth(double aWidth) {
    buffer.setWidth(aWidth);
  }

  @Override
  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return buffer.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint2DInMap) {
    return buffer.contains2D(aPoint2DInMap);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return buffer.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint3DInMap) {
    return buffer.contains3D(aPoint3DInMap);
  }

  @Override
  public boolean contains3D(double aGeoX, double aGeoY, double aGeoZ) {
    return buffer.contains3D(aGeoX, aGeoY, aGeoZ);
  }

  @Override
  public ILcdBounds getBounds() {
    return buffer.getBounds();
  }

  @Override
  public void translate2D(double aDX, double aDY) {
    // Translation acts on the base points, whereas move2D below goes through the buffer.
    pointList.translate2D(aDX, aDY);
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    pointList.move2DPoint(aIndex, aX, aY);
  }

  @Override
  public void translate2DPoint(int aIndex, double aDX, double aDY) {
    pointList.translate2DPoint(aIndex, aDX, aDY);
  }

  @Override
  public void insert2DPoint(int aIndex, double aX, double aY) {
    pointList.insert2DPoint(aIndex, aX, aY);
  }

  @Override
  public void removePointAt(int aIndex) {
    pointList.removePointAt(aIndex);
  }

  @Override
  public int getPointCount() {
    // Counts the base sequence's points, the same sequence that the edit methods change.
    return pointList.getPointCount();
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return pointList.getPoint(aIndex);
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
  public Object clone() {
    try {
      // Returns the buffer's clone rather than a new wrapper; any throwable is rethrown unchanged
      // through sneakyThrow.
      return buffer.clone();
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  // Rethrows the given throwable unchanged, also when it is a checked exception.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrowable) throws T {
    // The cast to T is erased at runtime, so checked throwables pass through without being
    // wrapped.
    throw (T) aThrowable;
  }
}
