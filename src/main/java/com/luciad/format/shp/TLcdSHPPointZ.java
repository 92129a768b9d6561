/*
 * Pairs an editable 3D point with a measure value m, forwarding every coordinate, trigonometric,
 * containment, bounds and move call to the wrapped point while m lives only in this object. The
 * wrapped point is held by reference, so moves made here change that same point object and its x,
 * y and z are read back through it. Equality compares x, y, z and m, while cloning copies both the
 * point and m. getValue hands out either m or the point, depending on the property's type.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import lombok.SneakyThrows;

/**
 * <p>
 * Represents a point including z and measured value.
 * </p>
 */
public class TLcdSHPPointZ implements ILcdSHPMeasure, ILcdPoint, ILcd3DEditablePoint {

  private ILcd3DEditablePoint point;
  private double mValue;

  /**
   * Without an explicit measure, m starts at 0.
   */
  public TLcdSHPPointZ(ILcd3DEditablePoint aPoint) {
    this(aPoint, 0);
  }

  public TLcdSHPPointZ(ILcd3DEditablePoint aPoint, double aMValue) {
    point = aPoint;
    mValue = aMValue;
  }

  public double getM() {
    return mValue;
  }

  public void setM(double aMValue) {
    this.mValue = aMValue;
  }

  public double getX() {
    return point.getX();
  }

  public double getY() {
    return point.getY();
  }

  public double getZ() {
    return point.getZ();
  }

  public double getCosX() {
    return point.getCosX();
  }

  public double getCosY() {
    return point.getCosY();
  }

  public double getSinX() {
    return point.getSinX();
  }

  public double getSinY() {
    return point.getSinY();
  }

  public double getTanX() {
    return point.getTanX();
  }

  public double getTanY() {
    return point.getTanY();
  }

  public boolean equals(Object aObject) {
    if (aObject instanceof TLcdSHPPointZ) {
      TLcdSHPPointZ shp_point = (TLcdSHPPointZ) aObject;
      // Uses == on doubles, so a NaN coordinate or m never matches and 0.0 equals -0.0. Only
      // another TLcdSHPPointZ can be equal.
      return getX() == shp_point.getX() && getY() == shp_point.getY() && getZ() == shp_point.getZ() && getM() == shp_point.getM();
    }
    return false;
  }

  public int hashCode() {
    // Mixing in the bits of m means points at the same position but with different m usually hash
    // apart.
    return point.hashCode() ^ hashDouble(getM());
  }

  private static int hashDouble(double aDouble) {
    // Folds the 64 bits into 32 by XOR of the high and low halves: 1.0 has bits
    // 0x3FF0000000000000, giving 0x3FF00000.
    long bits = Double.doubleToLongBits(aDouble);
    return (int) (bits ^ (bits >>> 32));
  }

  /**
   * SneakyThrows lets a checked exception from the wrapped point's clone escape without a throws
   * clause. The copy gets its own cloned point, so moving it leaves this one alone.
   */
  @SneakyThrows
  public Object clone() {
    return new TLcdSHPPointZ((ILcd3DEditablePoint) point.clone(), getM());
  }

  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    // The result is always a new TLcdSHPPointZ, cast to the requested interface.
    return (ILcd2DEditablePoint) clone();
  }

  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return (ILcd3DEditablePoint) clone();
  }

  public ILcdPoint getFocusPoint() {
    return point.getFocusPoint();
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return point.contains2D(aPoint);
  }

  public boolean contains2D(double aX, double aY) {
    return point.contains2D(aX, aY);
  }

  public boolean contains3D(ILcdPoint aPoint) {
    return point.contains3D(aPoint);
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    return point.contains3D(aX, aY, aZ);
  }

  public ILcdBounds getBounds() {
    return point.getBounds();
  }

  /**
   * All move and translate calls edit the wrapped point in place; m is never touched by them.
   */
  public void move3D(ILcdPoint aPoint) {
    point.move3D(aPoint);
  }

  public void move3D(double aX, double aY, double aZ) {
    point.move3D(aX, aY, aZ);
  }

  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    point.translate3D(aDeltaX, aDeltaY, aDeltaZ);
  }

  public void move2D(ILcdPoint aPoint) {
    point.move2D(aPoint);
  }

  public void move2D(double aX, double aY) {
    point.move2D(aX, aY);
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    point.translate2D(aDeltaX, aDeltaY);
  }

  public Object getValue(TLcdDataProperty aProperty) {
    // The type is compared by identity. A DOUBLE_TYPE property yields m boxed as a Double. Any
    // other property yields the wrapped point itself, so edits through it move this point too.
    if (aProperty.getType() == TLcdCoreDataTypes.DOUBLE_TYPE) {
      return mValue;
    } else {
      return point;
    }
  }
}
