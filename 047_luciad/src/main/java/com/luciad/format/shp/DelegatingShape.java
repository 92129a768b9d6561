/*
 * Wraps a PointSequence as a measured shape: every move, translate, insert and remove call shown
 * here is forwarded to the wrapped sequence, and the same sequence is also handed to the
 * MeasuredShape constructor, with or without an explicit array of measures.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.PointSequence;

/**
 * Measured shape that delegates its editing operations to a wrapped {@link PointSequence}.
 */
class DelegatingShape extends MeasuredShape implements PointSequence {
  /**
   * The same instance given to the superclass constructor, so geometry edits made through this
   * object reach the sequence that superclass was built on.
   */
  private final PointSequence delegate;

  public DelegatingShape(PointSequence delegate) {
    super(delegate);
    this.delegate = delegate;
  }

  public DelegatingShape(PointSequence delegate, double[] measures) {
    super(delegate, measures);
    this.delegate = delegate;
  }

  @Override
  public void move3D(ILcdPoint point3D) {
    delegate.move3D(point3D);
  }

  @Override
  public void move3D(double v, double v1, double v2) {
    delegate.move3D(v, v1, v2);
  }

  @Override
  public void translate3D(double v, double v1, double v2) {
    delegate.translate3D(v, v1, v2);
  }

  @Override
  public void move2D(ILcdPoint point2D) {
    delegate.move2D(point2D);
  }

  @Override
  public void move2D(double v, double v1) {
    delegate.move2D(v, v1);
  }

  @Override
  public void translate2D(double v, double v1) {
    delegate.translate2D(v, v1);
  }

  @Override
  public void move3DPoint(int i, double v, double v1, double v2) {
    delegate.move3DPoint(i, v, v1, v2);
  }

  @Override
  public void translate3DPoint(int i, double v, double v1, double v2) {
    delegate.translate3DPoint(i, v, v1, v2);
  }

  @Override
  public void insert3DPoint(int i, double v, double v1, double v2) {
    delegate.insert3DPoint(i, v, v1, v2);
  }

  @Override
  public void removePointAt(int i) {
    delegate.removePointAt(i);
  }

  @Override
  public void move2DPoint(int i, double v, double v1) {
    delegate.move2DPoint(i, v, v1);
  }

  @Override
  public void translate2DPoint(int i, double v, double v1) {
    delegate.translate2DPoint(i, v, v1);
  }

  @Override
  public void insert2DPoint(int i, double v, double v1) {
    delegate.insert2DPoint(i, v, v1);
  }

  @Override
  public Object clone() {
    try {
      // The array is sized from the delegate's current point count and filled through getMeasure,
      // so a sequence of 3 points yields measures for indices 0, 1 and 2.
      final double[] measures = new double[delegate.getPointCount()];
      for (int i = 0; i < delegate.getPointCount(); i++) {
        measures[i] = getMeasure(i);
      }
      // The new measures array belongs only to the copy, so later changes to this shape's measures
      // do not reach the clone's array.
      return new DelegatingShape((PointSequence)this.delegate.clone(), measures);
    } catch (Throwable t) {
      throw t;
    }
  }
}
