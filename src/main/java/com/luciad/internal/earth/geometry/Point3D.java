package com.luciad.internal.earth.geometry;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ALcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;

/**
 * A mutable cartesian point that doubles as a 3D vector. The coordinates are public fields for
 * fast access; the vector operations work in place on this point, as in javax.vecmath
 * (for example {@code a.sub(b, c)} sets {@code a} to {@code b - c}).
 */
public class Point3D extends ALcd3DEditablePoint {

  public double x;
  public double y;
  public double z;

  public Point3D() {
  }

  public Point3D(double aX, double aY, double aZ) {
    x = aX;
    y = aY;
    z = aZ;
  }

  public Point3D(ILcdPoint aPoint) {
    this(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  @Override
  public double getX() {
    return x;
  }

  @Override
  public double getY() {
    return y;
  }

  @Override
  public double getZ() {
    return z;
  }

  @Override
  public void move3D(double aX, double aY, double aZ) {
    x = aX;
    y = aY;
    z = aZ;
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return new TLcdXYPoint(x, y);
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new Point3D(x, y, z);
  }

  /**
   * A point is also a bounds of zero size at its own location.
   */
  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return new TLcdXYBounds(x, y, 0, 0);
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdXYZBounds(x, y, z, 0, 0, 0);
  }

  @Override
  public Object clone() {
    return new Point3D(x, y, z);
  }

  public void set(double aX, double aY, double aZ) {
    move3D(aX, aY, aZ);
  }

  /**
   * Sets the x and y coordinates, keeping z.
   */
  public void set(double aX, double aY) {
    x = aX;
    y = aY;
  }

  public void set(ILcdPoint aPoint) {
    move3D(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  public void copyFrom(ILcdPoint aPoint) {
    set(aPoint);
  }

  public void assign(ILcdPoint aPoint) {
    set(aPoint);
  }

  public void add(ILcdPoint aPoint) {
    x += aPoint.getX();
    y += aPoint.getY();
    z += aPoint.getZ();
  }

  public void add(double aX, double aY, double aZ) {
    x += aX;
    y += aY;
    z += aZ;
  }

  public void addPoint(ILcdPoint aPoint) {
    add(aPoint);
  }

  public void addXYZ(double aX, double aY, double aZ) {
    add(aX, aY, aZ);
  }

  /**
   * Sets this point to {@code aFirst + aSecond}.
   */
  public void setToSum(ILcdPoint aFirst, ILcdPoint aSecond) {
    move3D(aFirst.getX() + aSecond.getX(), aFirst.getY() + aSecond.getY(), aFirst.getZ() + aSecond.getZ());
  }

  public void subtract(ILcdPoint aPoint) {
    x -= aPoint.getX();
    y -= aPoint.getY();
    z -= aPoint.getZ();
  }

  public void sub(ILcdPoint aPoint) {
    subtract(aPoint);
  }

  public void subtractPoint(ILcdPoint aPoint) {
    subtract(aPoint);
  }

  public void subPoint(ILcdPoint aPoint) {
    subtract(aPoint);
  }

  /**
   * Sets this point to {@code aFirst - aSecond}.
   */
  public void sub(ILcdPoint aFirst, ILcdPoint aSecond) {
    setToDifference(aFirst, aSecond);
  }

  /**
   * Sets this point to {@code aFirst - aSecond}.
   */
  public void setToDifference(ILcdPoint aFirst, ILcdPoint aSecond) {
    move3D(aFirst.getX() - aSecond.getX(), aFirst.getY() - aSecond.getY(), aFirst.getZ() - aSecond.getZ());
  }

  /**
   * Stores {@code aFirst - aSecond} in {@code aResult} and returns it.
   */
  public static Point3D subtract(ILcdPoint aFirst, ILcdPoint aSecond, Point3D aResult) {
    aResult.setToDifference(aFirst, aSecond);
    return aResult;
  }

  public void negate() {
    x = -x;
    y = -y;
    z = -z;
  }

  public void scale(double aFactor) {
    x *= aFactor;
    y *= aFactor;
    z *= aFactor;
  }

  /**
   * Sets this point to {@code aFactor * this + aPoint}.
   */
  public void scaleAdd(double aFactor, ILcdPoint aPoint) {
    move3D(aFactor * x + aPoint.getX(), aFactor * y + aPoint.getY(), aFactor * z + aPoint.getZ());
  }

  public void multiplyComponentWise(ILcdPoint aPoint) {
    x *= aPoint.getX();
    y *= aPoint.getY();
    z *= aPoint.getZ();
  }

  public double dot(ILcdPoint aPoint) {
    return x * aPoint.getX() + y * aPoint.getY() + z * aPoint.getZ();
  }

  public double dotProduct(ILcdPoint aPoint) {
    return dot(aPoint);
  }

  public static double dot(ILcdPoint aFirst, ILcdPoint aSecond) {
    return aFirst.getX() * aSecond.getX() + aFirst.getY() * aSecond.getY() + aFirst.getZ() * aSecond.getZ();
  }

  /**
   * Sets this point to the cross product {@code aFirst x aSecond}.
   */
  public void cross(ILcdPoint aFirst, ILcdPoint aSecond) {
    double cx = aFirst.getY() * aSecond.getZ() - aFirst.getZ() * aSecond.getY();
    double cy = aFirst.getZ() * aSecond.getX() - aFirst.getX() * aSecond.getZ();
    double cz = aFirst.getX() * aSecond.getY() - aFirst.getY() * aSecond.getX();
    move3D(cx, cy, cz);
  }

  public double length() {
    return Math.sqrt(x * x + y * y + z * z);
  }

  /**
   * Scales this point to unit length. A point at the origin is left as it is.
   */
  public void normalize() {
    double length = length();
    if (length > 0) {
      scale(1.0 / length);
    }
  }

  public static double distanceSquared(ILcdPoint aFirst, ILcdPoint aSecond) {
    double dx = aFirst.getX() - aSecond.getX();
    double dy = aFirst.getY() - aSecond.getY();
    double dz = aFirst.getZ() - aSecond.getZ();
    return dx * dx + dy * dy + dz * dz;
  }

  public static double distance(ILcdPoint aFirst, ILcdPoint aSecond) {
    return Math.sqrt(distanceSquared(aFirst, aSecond));
  }
}
