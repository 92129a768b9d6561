/*
 * Wraps a 3D oriented geometry with per-point measures from MeasuredPolyline and forwards every 2D
 * and 3D edit, both whole-shape and per point, to that geometry. An edit changes only the wrapped
 * geometry, because this class never writes measures itself. clone builds an independent copy: a
 * cloned geometry plus a measure array filled from getPointMeasure for each current index.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.Oriented;

class EditablePointArray3D extends MeasuredPolyline implements Oriented {

  /**
   * Shares its target with the superclass, which receives the same instance in both constructors.
   */
  private final Oriented delegate3;

  public EditablePointArray3D(Oriented aGeometry, double[] aMeasures) {
    super(aGeometry, aMeasures);
    delegate3 = aGeometry;
  }

  public EditablePointArray3D(Oriented aGeometry) {
    super(aGeometry);
    delegate3 = aGeometry;
  }

  @Override
  public void move3D(ILcdPoint p) {
    delegate3.move3D(p);
  }

  @Override
  public void move3D(double aX, double aY, double aZ) {
    delegate3.move3D(aX, aY, aZ);
  }

  @Override
  public void translate3D(double aTX, double aTY, double aTZ) {
    delegate3.translate3D(aTX, aTY, aTZ);
  }

  @Override
  public void move2D(ILcdPoint p) {
    delegate3.move2D(p);
  }

  @Override
  public void move2D(double aX, double aY) {
    delegate3.move2D(aX, aY);
  }

  @Override
  public void translate2D(double aTX, double aTY) {
    delegate3.translate2D(aTX, aTY);
  }

  /**
   * Per-point edits take an index into the wrapped geometry's points, and this class does no range
   * checking of its own.
   */
  @Override
  public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    delegate3.move3DPoint(aIndex, aX, aY, aZ);
  }

  @Override
  public void translate3DPoint(int aIndex, double aTX, double aTY, double aTZ) {
    delegate3.translate3DPoint(aIndex, aTX, aTY, aTZ);
  }

  @Override
  public void insert3DPoint(int aInsertIndex, double aX, double aY, double aZ) {
    delegate3.insert3DPoint(aInsertIndex, aX, aY, aZ);
  }

  @Override
  public void removePointAt(int aIndex) {
    delegate3.removePointAt(aIndex);
  }

  @Override
  public void translate2DPoint(int aIndex, double aTX, double aTY) {
    delegate3.translate2DPoint(aIndex, aTX, aTY);
  }

  @Override
  public void insert2DPoint(int aInsertIndex, double aX, double aY) {
    delegate3.insert2DPoint(aInsertIndex, aX, aY);
  }

  @Override
  public void move2DPoint(int aIndex, double aTX, double aTY) {
    delegate3.move2DPoint(aIndex, aTX, aTY);
  }

  @Override
  public Object clone() {
    try {
      double[] am = new double[delegate3.getPointCount()];
      for (int i = 0; i < delegate3.getPointCount(); i++) {
        am[i] = getPointMeasure(i);
      }
      // A failed clone, or a cast to Oriented that does not match, reaches the caller through
      // rethrow as the original throwable.
      return new EditablePointArray3D((Oriented) delegate3.clone(), am);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  // Rethrows the given throwable unchanged, without wrapping checked exceptions
  private static <T extends Throwable> RuntimeException rethrow(Throwable aThrown) throws T {
    throw (T) aThrown;
  }
}
