/*
 * Attaches a mutable measure to an editable 2D point: coordinates, containment, bounds and 2D
 * moves all go to the wrapped point, while the measure is kept here. Equality checks X, Y and
 * measure against other MeasuredPoint2D instances only. Every clone variant carries the measure
 * along, and the 3D variant does so by wrapping the cloned point in a MeasuredPoint3D. getValue
 * lets a data property read either the measure or the point, chosen by the property's type.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class MeasuredPoint2D implements Measured, ILcd2DEditablePoint {

  /**
   * Held by reference, not copied, so moves and translations made here change that point directly.
   */
  private ILcd2DEditablePoint point;
  private double measure;

  public MeasuredPoint2D(ILcd2DEditablePoint aPoint) {
    this(aPoint, 0);
  }

  public MeasuredPoint2D(ILcd2DEditablePoint aPoint, double aMeasure) {
    point = aPoint;
    measure = aMeasure;
  }

  @Override
  public double getMeasure() {
    return measure;
  }

  public void setMeasure(double aMeasure) {
    measure = aMeasure;
  }

  @Override
  public double getX() {
    return point.getX();
  }

  @Override
  public double getY() {
    return point.getY();
  }

  @Override
  public double getZ() {
    return point.getZ();
  }

  @Override
  public double getCosX() {
    return point.getCosX();
  }

  @Override
  public double getCosY() {
    return point.getCosY();
  }

  @Override
  public double getSinX() {
    return point.getSinX();
  }

  @Override
  public double getSinY() {
    return point.getSinY();
  }

  @Override
  public double getTanX() {
    return point.getTanX();
  }

  @Override
  public double getTanY() {
    return point.getTanY();
  }

  @Override
  public boolean equals(Object o) {
    // Z is not compared, and a MeasuredPoint or MeasuredPoint3D never equals this one, even with
    // identical coordinates.
    if (o instanceof MeasuredPoint2D) {
      MeasuredPoint2D m = (MeasuredPoint2D) o;
      return (
          getX() == m.getX() && getY() == m.getY() && getMeasure() == m.getMeasure()
      );
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return point.hashCode() ^ doubleHash(getMeasure());
  }

  /**
   * Folds the 64 bits of the double into 32 by XOR of its two halves; for 1.0 the bits are
   * 0x3FF0000000000000, giving 0x3FF00000.
   */
  private static int doubleHash(double aDouble) {
    long bits = Double.doubleToLongBits(aDouble);
    return (int) (bits ^ (bits >>> 32));
  }

  @Override
  public Object clone() {
    try {
      // The wrapped point's clone is cast back to ILcd2DEditablePoint, and any failure, checked or
      // not, leaves unwrapped through rethrow.
      return new MeasuredPoint2D((ILcd2DEditablePoint) point.clone(), getMeasure());
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return (ILcd2DEditablePoint) clone();
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new MeasuredPoint3D(point.cloneAs3DEditablePoint(), getMeasure());
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return point.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint2) {
    return point.contains2D(aPoint2);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return point.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint2) {
    return point.contains3D(aPoint2);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return point.contains3D(aX, aY, aZ);
  }

  @Override
  public ILcdBounds getBounds() {
    return point.getBounds();
  }

  @Override
  public void move2D(ILcdPoint p) {
    point.move2D(p);
  }

  @Override
  public void move2D(double aX, double aY) {
    point.move2D(aX, aY);
  }

  @Override
  public void translate2D(double aTX, double aTY) {
    point.translate2D(aTX, aTY);
  }

  public Object getValue(TLcdDataProperty p) {
    // Type objects are compared by identity. A DOUBLE_TYPE property yields the measure boxed as a
    // Double, and any other property yields the wrapped point itself, not a copy.
    if (p.getType() == TLcdCoreDataTypes.DOUBLE_TYPE) {
      return measure;
    } else {
      return point;
    }
  }

  // Rethrows the given throwable unchanged, without wrapping checked exceptions
  private static <T extends Throwable> RuntimeException rethrow(Throwable aThrown) throws T {
    throw (T) aThrown;
  }
}
