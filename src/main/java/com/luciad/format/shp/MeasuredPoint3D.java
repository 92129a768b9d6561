/*
 * Attaches a mutable measure to an editable 3D point and forwards coordinates, trigonometric
 * getters, containment, bounds and both 2D and 3D moves to the wrapped point. Equality compares X,
 * Y, Z and measure with other MeasuredPoint3D instances, and the hash mixes the wrapped point's
 * hash with the measure's bits. clone and both cloneAs methods return a MeasuredPoint3D that keeps
 * the measure. getValue exposes either the measure or the point, depending on a data property's
 * type.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class MeasuredPoint3D implements Measured, ILcdPoint, ILcd3DEditablePoint {

  /**
   * Held by reference, so move2D, move3D and translate calls made here change that point directly.
   */
  private ILcd3DEditablePoint point;
  private double measure;

  public MeasuredPoint3D(ILcd3DEditablePoint aPoint) {
    // Defaults the measure to 0.
    this(aPoint, 0);
  }

  public MeasuredPoint3D(ILcd3DEditablePoint aPoint, double aMeasure) {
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
    // Unlike MeasuredPoint2D, Z takes part here. Comparisons use ==, so two NaN coordinates or
    // measures never match, while 0.0 and -0.0 do.
    if (o instanceof MeasuredPoint3D) {
      MeasuredPoint3D m = (MeasuredPoint3D) o;
      return (
          getX() == m.getX() &&
              getY() == m.getY() &&
              getZ() == m.getZ() &&
              getMeasure() == m.getMeasure()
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
   * The same fold as Double.hashCode, XORing the high and low 32 bits: a measure of -0.0 (bits
   * 0x8000000000000000) hashes to 0x80000000, while 0.0 hashes to 0.
   */
  private static int doubleHash(double aDouble) {
    long bits = Double.doubleToLongBits(aDouble);
    return (int) (bits ^ (bits >>> 32));
  }

  @Override
  public Object clone() {
    try {
      return new MeasuredPoint3D((ILcd3DEditablePoint) point.clone(), getMeasure());
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    // Returns a full MeasuredPoint3D copy, measure included, cast to the 2D editable interface.
    return (ILcd2DEditablePoint) clone();
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return (ILcd3DEditablePoint) clone();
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
  public void move3D(ILcdPoint p) {
    point.move3D(p);
  }

  @Override
  public void move3D(double aX, double aY, double aZ) {
    point.move3D(aX, aY, aZ);
  }

  @Override
  public void translate3D(double aTX, double aTY, double aTZ) {
    point.translate3D(aTX, aTY, aTZ);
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
    // A DOUBLE_TYPE property answers with the measure; every other property, whatever its type,
    // answers with the wrapped point.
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
