/*
 * Wraps an editable polygon geometry together with per-point measures and passes every 2D edit
 * straight to that geometry. The superclass gets the same geometry and optional measures, and this
 * class keeps its own reference for editing. clone rebuilds a separate copy of both the points and
 * their measures.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePolygon2D;

class EditableMultiPoint2D extends MultiPointBase implements MutablePolygon2D {

  /**
   * The same object handed to the superclass constructor, kept here with its mutable type so edits
   * can be forwarded.
   */
  private final MutablePolygon2D delegate4;

  public EditableMultiPoint2D(MutablePolygon2D aGeometry) {
    super(aGeometry);
    delegate4 = aGeometry;
  }

  public EditableMultiPoint2D(MutablePolygon2D aGeometry, double[] aMeasures) {
    super(aGeometry, aMeasures);
    delegate4 = aGeometry;
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    delegate4.move2DPoint(aIndex, aX, aY);
  }

  @Override
  public void translate2DPoint(int aIndex, double aTX, double aTY) {
    delegate4.translate2DPoint(aIndex, aTX, aTY);
  }

  @Override
  public void insert2DPoint(int aInsertIndex, double aX, double aY) {
    delegate4.insert2DPoint(aInsertIndex, aX, aY);
  }

  @Override
  public void removePointAt(int aIndex) {
    delegate4.removePointAt(aIndex);
  }

  @Override
  public void move2D(ILcdPoint p) {
    delegate4.move2D(p);
  }

  @Override
  public void move2D(double aX, double aY) {
    delegate4.move2D(aX, aY);
  }

  @Override
  public void translate2D(double aTX, double aTY) {
    delegate4.translate2D(aTX, aTY);
  }

  @Override
  public Object clone() {
    try {
      // Measures are collected by index before cloning, so the copy gets its own array sized to
      // the delegate's point count; an empty geometry yields an empty array.
      double[] am = new double[delegate4.getPointCount()];
      for (int i = 0; i < delegate4.getPointCount(); i++) {
        am[i] = getPointMeasure(i);
      }
      return new EditableMultiPoint2D(
          (MutablePolygon2D) delegate4.clone(), am
      );
    } catch (Throwable e) {
      // Writing throw in front lets the compiler treat this branch as ending, while checked
      // exceptions from clone still leave undeclared and unwrapped.
      throw rethrow(e);
    }
  }

  // Rethrows the given throwable unchanged, without wrapping checked exceptions
  private static <T extends Throwable> RuntimeException rethrow(Throwable aThrown) throws T {
    throw (T) aThrown;
  }
}
