/*
 * A mutable vector from the vecmath library that also serves as an editable 3D point, so the same
 * x, y and z fields can be used both in vector arithmetic and wherever an ILcdPoint is expected.
 * The trigonometric accessors read x and y as degrees. Containment and equality compare
 * coordinates exactly. The instance helpers change this vector in place, while the static helpers
 * either return a number or write into a result vector passed by the caller.
 */
package com.luciad.internal.earth.util;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import org.hiranabe.vecmath.Vector3d;

public class TLinVector3d extends Vector3d implements ILcdPoint, ILcd3DEditablePoint, Cloneable {
  private static final double DEGREES_TO_RADIANS = Math.PI / 180.0;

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

  /**
   * Treats x as an angle in degrees: for x = 180 the argument is PI, so the result is -1.
   */
  @Override
  public double getCosX() {
    return Math.cos(x * DEGREES_TO_RADIANS);
  }

  @Override
  public double getCosY() {
    return Math.cos(y * DEGREES_TO_RADIANS);
  }

  @Override
  public double getSinX() {
    return Math.sin(x * DEGREES_TO_RADIANS);
  }

  @Override
  public double getSinY() {
    return Math.sin(y * DEGREES_TO_RADIANS);
  }

  @Override
  public double getTanX() {
    return Math.tan(x * DEGREES_TO_RADIANS);
  }

  @Override
  public double getTanY() {
    return Math.tan(y * DEGREES_TO_RADIANS);
  }

  /**
   * Clones this Point, i.e.; create an exact copy.
   *
   * @return an exact copy of this Point.
   */
  @Override
  public Object clone() {
    // Object.clone is enough here because the whole state is three primitive coordinates, and the
    // class declares Cloneable, so the catch branch is not reached.
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return new TLcdXYPoint(x, y);
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new TLcdXYZPoint(x, y, z);
  }

  /**
   * Returns this live instance rather than a copy, so moving this vector also moves the returned
   * focus point.
   */
  @Override
  public ILcdPoint getFocusPoint() {
    return this;
  }

  @Override
  public boolean contains2D(ILcdPoint aILcdPoint) {
    return contains2D(aILcdPoint.getX(), aILcdPoint.getY());
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    // Exact comparison with no tolerance, so (1, 2) does not contain (1, 2.0000001), and a NaN
    // coordinate makes the point contain nothing, not even itself.
    return (aX == x &&
            aY == y);
  }

  @Override
  public boolean contains3D(ILcdPoint aILcdPoint) {
    return contains3D(aILcdPoint.getX(), aILcdPoint.getY(), aILcdPoint.getZ());
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return (aX == x &&
            aY == y &&
            aZ == z);
  }

  @Override
  public void move2D(double aX, double aY) {
    x = aX;
    y = aY;
  }

  @Override
  public void move2D(ILcdPoint aPoint) {
    move2D(aPoint.getX(), aPoint.getY());
  }

  @Override
  public void move3D(double aX, double aY, double aZ) {
    x = aX;
    y = aY;
    z = aZ;
  }

  @Override
  public void move3D(ILcdPoint aPoint) {
    move3D(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  @Override
  public void translate2D(double aX, double aY) {
    x += aX;
    y += aY;
  }

  @Override
  public void translate3D(double aX, double aY, double aZ) {
    x += aX;
    y += aY;
    z += aZ;
  }

  /**
   * Adds the point's coordinates as offsets, so translating (1, 1, 1) by (2, 0, -1) gives (3, 1,
   * 0).
   */
  public void translate3D(ILcdPoint aPoint) {
    x += aPoint.getX();
    y += aPoint.getY();
    z += aPoint.getZ();
  }

  @Override
  public ILcdBounds getBounds() {
    // Zero-sized bounds anchored at this point.
    return new TLcdXYZBounds(x, y, z, 0.0, 0.0, 0.0);
  }

  @Override
  public boolean equals(Object obj) {
    // Any ILcdPoint with exactly the same x, y and z counts as equal, whatever its class.
    if (!(obj instanceof ILcdPoint)) {
      return false;
    }

    return contains3D((ILcdPoint) obj);
  }

  @Override
  public String toString() {
    // Produces text such as "1.0, 2.0, 3.0".
    StringBuilder builder;
    builder = new StringBuilder();
    builder.append(x);
    builder.append(',');
    builder.append(' ');
    builder.append(y);
    builder.append(',');
    builder.append(' ');
    builder.append(z);
    return builder.toString();
  }

  public TLinVector3d(double aCommonValue) {
    super(aCommonValue, aCommonValue, aCommonValue);
  }

  public TLinVector3d(double aX, double aY, double aZ) {
    super(aX, aY, aZ);
  }

  public TLinVector3d() {
    super();
  }

  /**
   * Copies the coordinates once, so later changes to aP do not affect this vector.
   */
  public TLinVector3d(ILcdPoint aP) {
    super(aP.getX(), aP.getY(), aP.getZ());
  }

  public TLinVector3d(TLinVector3d aP) {
    super(aP.x, aP.y, aP.z);
  }

  public void set(ILcdPoint aPoint) {
    set(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  public void set(TLinVector3d aPoint) {
    set(aPoint.x, aPoint.y, aPoint.z);
  }

  /**
   * Component-wise minimum, as used to grow a bounding box: (1, 5, 3) with (2, 4, 3) gives (1, 4,
   * 3).
   */
  public void min(Vector3d aOther) {
    min(aOther.x, aOther.y, aOther.z);
  }

  public void max(Vector3d aOther) {
    max(aOther.x, aOther.y, aOther.z);
  }

  /**
   * Overwrites this vector with aP0 minus aP1 and ignores its current value.
   */
  public void sub(ILcdPoint aP0, ILcdPoint aP1) {
    x = aP0.getX() - aP1.getX();
    y = aP0.getY() - aP1.getY();
    z = aP0.getZ() - aP1.getZ();
  }

  // this - aP
  public void sub(ILcdPoint aP) {
    sub(aP.getX(), aP.getY(), aP.getZ());

  }

  public void sub(TLinVector3d aP) {
    sub(aP.getX(), aP.getY(), aP.getZ());
  }

  public void add(ILcdPoint aP) {
    add(aP.getX(), aP.getY(), aP.getZ());
  }

  public void add(TLinVector3d aP) {
    add(aP.getX(), aP.getY(), aP.getZ());
  }

  public double dot(ILcdPoint aP) {
    return x * aP.getX() + y * aP.getY() + z * aP.getZ();
  }

  public static double dot(Vector3d v1, Vector3d v2) {
    return v1.dot(v2);
  }

  public double dot(TLinVector3d aP) {
    return x * aP.x + y * aP.y + z * aP.z;
  }

  public void add(double aX, double aY, double aZ) {
    x += aX;
    y += aY;
    z += aZ;
  }

  public void sub(double aX, double aY, double aZ) {
    x -= aX;
    y -= aY;
    z -= aZ;
  }

  // component-wise multiplication
  public void mult(TLinVector3d aVector) {
    x *= aVector.x;
    y *= aVector.y;
    z *= aVector.z;
  }

  public void min(double aX, double aY, double aZ) {
    x = Math.min(x, aX);
    y = Math.min(y, aY);
    z = Math.min(z, aZ);
  }

  public void max(double aX, double aY, double aZ) {
    x = Math.max(x, aX);
    y = Math.max(y, aY);
    z = Math.max(z, aZ);
  }

  /**
   * For (0, 0, 0) and (3, 4, 0) the result is 5.
   */
  public static double distance(Vector3d aV0, Vector3d aV1) {
    double dx = aV0.x - aV1.x;
    double dy = aV0.y - aV1.y;
    double dz = aV0.z - aV1.z;
    return Math.sqrt(dx * dx + dy * dy + dz * dz);
  }

  /**
   * Skips the square root, which keeps the ordering of distances, so comparisons can use 25 in
   * place of 5.
   */
  public static double sqrDistance(Vector3d aV0, Vector3d aV1) {
    double dx = aV0.x - aV1.x;
    double dy = aV0.y - aV1.y;
    double dz = aV0.z - aV1.z;
    return dx * dx + dy * dy + dz * dz;
  }

  /**
   * Each component is read before it is written, so aResult may be the same object as aV0 or aV1.
   * Returning aResult lets calls be chained.
   */
  public static TLinVector3d sub(TLinVector3d aV0, TLinVector3d aV1, TLinVector3d aResult) {
    aResult.x = aV0.x - aV1.x;
    aResult.y = aV0.y - aV1.y;
    aResult.z = aV0.z - aV1.z;
    return aResult;
  }
}
