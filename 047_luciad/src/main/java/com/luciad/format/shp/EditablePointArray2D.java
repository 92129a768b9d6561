/*
 * Pairs an editable, oriented 2D point sequence with per-point measures held through
 * MeasuredPolyline, and forwards orientation changes and every point edit to the wrapped sequence.
 * The edit methods only forward, so this class itself does not add, drop or shift measures when
 * points are inserted or removed. clone copies the geometry and takes a snapshot of the measures
 * by index into a new wrapper.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutableOrientedPointSequence2D;

class EditablePointArray2D extends MeasuredPolyline implements MutableOrientedPointSequence2D {

  /**
   * The same object given to MeasuredPolyline, kept with its mutable type so edits can be
   * forwarded.
   */
  private final MutableOrientedPointSequence2D delegate2;

  public EditablePointArray2D(MutableOrientedPointSequence2D aGeometry, double[] aMeasures) {
    super(aGeometry, aMeasures);
    delegate2 = aGeometry;
  }

  public EditablePointArray2D(MutableOrientedPointSequence2D aGeometry) {
    super(aGeometry);
    delegate2 = aGeometry;
  }

  @Override
  public void setOrientation(int s) {
    delegate2.setOrientation(s);
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    delegate2.move2DPoint(aIndex, aX, aY);
  }

  @Override
  public void translate2DPoint(int aIndex, double aTX, double aTY) {
    delegate2.translate2DPoint(aIndex, aTX, aTY);
  }

  @Override
  public void insert2DPoint(int aInsertIndex, double aX, double aY) {
    delegate2.insert2DPoint(aInsertIndex, aX, aY);
  }

  @Override
  public void removePointAt(int aIndex) {
    delegate2.removePointAt(aIndex);
  }

  @Override
  public void move2D(ILcdPoint p) {
    delegate2.move2D(p);
  }

  @Override
  public void move2D(double aX, double aY) {
    delegate2.move2D(aX, aY);
  }

  @Override
  public void translate2D(double aTX, double aTY) {
    delegate2.translate2D(aTX, aTY);
  }

  @Override
  public Object clone() {
    try {
      // The array length follows the delegate's current point count, so a copy made after inserts
      // or removals still has one measure slot per point.
      double[] am = new double[delegate2.getPointCount()];
      for (int i = 0; i < delegate2.getPointCount(); i++) {
        am[i] = getPointMeasure(i);
      }
      return new EditablePointArray2D(
          (MutableOrientedPointSequence2D) delegate2.clone(), am
      );
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  // Rethrows the given throwable unchanged, without wrapping checked exceptions
  private static <T extends Throwable> RuntimeException rethrow(Throwable aThrown) throws T {
    throw (T) aThrown;
  }
}
