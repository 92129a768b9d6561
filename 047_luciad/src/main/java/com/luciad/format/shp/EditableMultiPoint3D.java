/*
 * Extends the 2D editable multipoint with 3D edits, each forwarded to the wrapped geometry. The
 * parent constructor takes a MutablePolygon2D, so the same object ends up in both classes'
 * delegate fields. clone is overridden so that copies keep the 3D type and get a fresh measure
 * array.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.PointPairShape;

class EditableMultiPoint3D extends EditableMultiPoint2D implements PointPairShape {

  /**
   * Refers to the same object as the parent's delegate, typed for the 3D edit methods.
   */
  private final PointPairShape delegate5;

  public EditableMultiPoint3D(PointPairShape aMultiPoint3D) {
    super(aMultiPoint3D);
    delegate5 = aMultiPoint3D;
  }

  public EditableMultiPoint3D(PointPairShape aMultiPoint3D, double[] aMeasures) {
    super(aMultiPoint3D, aMeasures);
    delegate5 = aMultiPoint3D;
  }

  @Override
  public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    delegate5.move3DPoint(aIndex, aX, aY, aZ);
  }

  @Override
  public void translate3DPoint(int aIndex, double aTX, double aTY, double aTZ) {
    delegate5.translate3DPoint(aIndex, aTX, aTY, aTZ);
  }

  @Override
  public void insert3DPoint(int aInsertIndex, double aX, double aY, double aZ) {
    delegate5.insert3DPoint(aInsertIndex, aX, aY, aZ);
  }

  @Override
  public void move3D(ILcdPoint p) {
    delegate5.move3D(p);
  }

  @Override
  public void move3D(double aX, double aY, double aZ) {
    delegate5.move3D(aX, aY, aZ);
  }

  @Override
  public void translate3D(double aTX, double aTY, double aTZ) {
    delegate5.translate3D(aTX, aTY, aTZ);
  }

  @Override
  public Object clone() {
    try {
      double[] am = new double[delegate5.getPointCount()];
      for (int i = 0; i < delegate5.getPointCount(); i++) {
        am[i] = getPointMeasure(i);
      }
      // The delegate's clone is cast back to PointPairShape; a ClassCastException or any other
      // failure leaves through rethrow unchanged.
      return new EditableMultiPoint3D(
          (PointPairShape) delegate5.clone(), am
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
