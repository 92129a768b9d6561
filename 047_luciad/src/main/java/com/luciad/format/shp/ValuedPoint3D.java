/*
 * Pairs an editable 3D point with one scalar value. Coordinates, trigonometric values, bounds,
 * containment and the 2D and 3D moves go to the wrapped point, while the scalar lives here. Both
 * typed clone methods go through clone, which clones the point and keeps the scalar. getValue
 * returns the scalar or the point depending on the property type.
 */
package com.luciad.format.shp;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.L2DLegacyModifiable2;
import com.luciad.shape.shape3D.ILcdGeodesicModifiable3;

public class ValuedPoint3D implements Measured, ILcdPoint,
                                      ILcdGeodesicModifiable3 {

  /**
   * Stored without copying, so moves on this object change the point passed to the constructor.
   */
  private ILcdGeodesicModifiable3 point;
  private double scalar;

  public ValuedPoint3D(ILcdGeodesicModifiable3 aPoint) {
    this(aPoint, 0);
  }

  public ValuedPoint3D(ILcdGeodesicModifiable3 aPoint,
                       double aScalar) {
    point = aPoint;
    scalar = aScalar;
  }

  @Override
  public double getScalar() {
    return scalar;
  }

  public void setScalar(double aScalar) {
    scalar = aScalar;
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
    if (o instanceof ValuedPoint3D) {
      ValuedPoint3D that = (ValuedPoint3D) o;
      // Compares X, Y, Z and the scalar with double ==, so a NaN never matches and 0.0 matches
      // -0.0. Unlike ValuedPoint2D, Z takes part.
      return this.getX() == that.getX() &&
             this.getY() == that.getY() &&
             this.getZ() == that.getZ() &&
             this.getScalar() == that.getScalar();
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Combines the wrapped point's hash code with the scalar's hash by XOR.
    return point.hashCode() ^ hashDouble(getScalar());
  }

  private static int hashDouble(double aDouble) {
    long longBits = Double.doubleToLongBits(aDouble);
    // XOR of the upper and lower 32 bits of the bit pattern; for 2.0 the bits are
    // 0x4000000000000000, giving 0x40000000.
    return (int) (longBits ^ (longBits >>> 32));
  }

  @Override
  public Object clone() {
    try {
      return new ValuedPoint3D((ILcdGeodesicModifiable3) point.clone(), getScalar());
    } catch (Throwable t) {
      // Rethrows the original throwable unchanged; the throw keyword only tells the compiler this
      // path ends.
      throw sneakyThrow(t);
    }
  }

  @Override
  public L2DLegacyModifiable2 cloneAs2DEditablePoint() {
    // Returns a full ValuedPoint3D clone cast to the 2D type, so the Z value and the scalar come
    // along.
    return (L2DLegacyModifiable2) clone();
  }

  @Override
  public ILcdGeodesicModifiable3 cloneAs3DEditablePoint() {
    // Uses the same clone, so the 3D copy also carries the scalar.
    return (ILcdGeodesicModifiable3) clone();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return point.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return point.contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double x, double y) {
    return point.contains2D(x, y);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return point.contains3D(aPoint);
  }

  @Override
  public boolean contains3D(double x, double y, double z) {
    return point.contains3D(x, y, z);
  }

  @Override
  public ILcdBounds getBounds() {
    return point.getBounds();
  }

  @Override
  public void move3D(ILcdPoint aPoint) {
    point.move3D(aPoint);
  }

  @Override
  public void move3D(double x, double y, double z) {
    point.move3D(x, y, z);
  }

  @Override
  public void translate3D(double x, double y, double z) {
    point.translate3D(x, y, z);
  }

  @Override
  public void move2D(ILcdPoint aPoint) {
    point.move2D(aPoint);
  }

  @Override
  public void move2D(double x, double y) {
    point.move2D(x, y);
  }

  @Override
  public void translate2D(double x, double y) {
    point.translate2D(x, y);
  }

  public Object getValue(TLcdDataProperty aProperty) {
    if (aProperty.getType() == TLcdCoreDataTypes.DOUBLE_TYPE) {
      // A property typed as the core double type returns the boxed scalar; any other returns the
      // wrapped point itself.
      return scalar;
    } else {
      return point;
    }
  }

  // Rethrows any throwable without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrowable) throws T {
    // Declaring T lets the call site infer RuntimeException, so checked throwables need no throws
    // clause.
    throw (T) aThrowable;
  }
}
