/*
 * Adds editing of a 2D polyline to a measured shape. The wrapped polyline goes both to the
 * MeasuredShape superclass and into the delegate field, and every move, translate, insert and
 * remove acts on that delegate. Measures stay with the superclass; clone copies both.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePolyline2D;

/**
 * Measured 2D shape that delegates all modifications to the wrapped shape.
 */
class DelegatingShape2D extends MeasuredShape implements MutablePolyline2D {
  private final MutablePolyline2D delegate;

  public DelegatingShape2D(MutablePolyline2D aPolyline2D) {
    super(aPolyline2D);
    delegate = aPolyline2D;
  }

  public DelegatingShape2D(MutablePolyline2D aPolyline2D, double[] aMeasureValues) {
    super(aPolyline2D, aMeasureValues);
    delegate = aPolyline2D;
  }

  @Override
  public void move2D(ILcdPoint aPoint2) {
    delegate.move2D(aPoint2);
  }

  @Override
  public void move2D(double aX, double aY) {
    delegate.move2D(aX, aY);
  }

  @Override
  public void translate2D(double aDeltaX, double aDeltaY) {
    delegate.translate2D(aDeltaX, aDeltaY);
  }

  // MutablePolyline2D
  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    delegate.move2DPoint(aIndex, aX, aY);
  }

  @Override
  public void translate2DPoint(int aIndex, double aDX, double aDY) {
    delegate.translate2DPoint(aIndex, aDX, aDY);
  }

  @Override
  public void insert2DPoint(int aIndex, double aX, double aY) {
    delegate.insert2DPoint(aIndex, aX, aY);
  }

  @Override
  public void removePointAt(int aIndex) {
    delegate.removePointAt(aIndex);
  }

  @Override
  public Object clone() {
    try {
      // Each measure of the current point list is copied by index, so the clone pairs a cloned
      // delegate with an array of the same length.
      double[] measures = new double[delegate.getPointCount()];
      for (int i = 0; i < delegate.getPointCount(); i++) {
        measures[i] = getMeasure(i);
      }
      return new DelegatingShape2D((MutablePolyline2D) delegate.clone(), measures);
    } catch (Throwable t) {
      // Any throwable from cloning is rethrown as is, checked ones included, because rethrow casts
      // it to an inferred type parameter rather than wrapping it.
      throw rethrow(t);
    }
  }

  /**
   * The generic parameter T lets a checked Throwable be thrown without a throws clause on the
   * caller. The RuntimeException return type is never produced; it only lets callers write "throw
   * rethrow(t)" so the compiler sees the branch end.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    //noinspection unchecked
    throw (T) t;
  }
}
