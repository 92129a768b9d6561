package com.luciad.internal.earth.util;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdConstant;

import org.hiranabe.vecmath.Tuple3d;
import org.hiranabe.vecmath.Tuple3f;
import org.hiranabe.vecmath.Vector3d;
import org.hiranabe.vecmath.Vector3f;

/**
 * Extension of a Vector3d that can be manipulated as an ILcdPoint.
 * All this class does is implement the {@link ILcdPoint}
 * interface and provide the least possible amount of additional code.
 * It is comparable to {@link TLcdXYZPoint} but without any synchronization.
 *
 */
@SuppressWarnings("Duplicates")
public class TLinVector3d extends Vector3d implements ILcdPoint, ILcd3DEditablePoint, Cloneable {

  public TLinVector3d(double aX, double aY, double aZ) {
    super(aX, aY, aZ);
  }

  public TLinVector3d(double[] v) {
    super(v);
  }

  public TLinVector3d(Vector3f v1) {
    super(v1);
  }

  public TLinVector3d(Vector3d v1) {
    super(v1);
  }

  public TLinVector3d(Tuple3d t1) {
    super(t1);
  }

  public TLinVector3d(Tuple3f t1) {
    super(t1);
  }

  public TLinVector3d() {
  }

  public TLinVector3d(ILcdPoint aP) {
    super(aP.getX(), aP.getY(), aP.getZ());
  }

  public TLinVector3d(TLinVector3d aP) {
    super(aP.x, aP.y, aP.z);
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

  // The trigonometric getters interpret x and y as angles in degrees.
  public double getCosX() {
    // DEG2RAD is pi/180, the degree-to-radian factor; for example x = 60 gives cos
    // 0.5.
    return Math.cos(x * TLcdConstant.DEG2RAD);
  }

  public double getCosY() {
    return Math.cos(y * TLcdConstant.DEG2RAD);
  }

  public double getSinX() {
    return Math.sin(x * TLcdConstant.DEG2RAD);
  }

  public double getSinY() {
    return Math.sin(y * TLcdConstant.DEG2RAD);
  }

  public double getTanX() {
    return Math.tan(x * TLcdConstant.DEG2RAD);
  }

  public double getTanY() {
    return Math.tan(y * TLcdConstant.DEG2RAD);
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

  /**
   * Creates a <b>new</b> <code>ILcd2DEditablePoint</code> with the same coordinates as this
   * TLinVector3d object, excluding the z-value. The returned point is a <code>TLcdXYPoint</code>.
   *
   * @return a new <code>ILcd2DEditablePoint</code> with the same coordinates as this TLinVector3d object
   */
  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return new TLcdXYPoint(x, y);
  }

  /**
   * Creates a <b>new</b> <code>ILcd3DEditablePoint</code> with the same coordinates as this
   * TLinVector3d object. The returned point is a <code>TLcdXYZPoint</code>.
   *
   * @return a new <code>ILcd3DEditablePoint</code> with the same coordinates as this TLinVector3d object
   */
  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new TLcdXYZPoint(x, y, z);
  }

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
    // Exact double equality with no tolerance: 0.1 + 0.2 does not contain 0.3.
    return aX == x && aY == y;
  }

  @Override
  public boolean contains3D(ILcdPoint aILcdPoint) {
    return contains3D(aILcdPoint.getX(), aILcdPoint.getY(), aILcdPoint.getZ());
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return aX == x && aY == y && aZ == z;
  }

  /**
   * Moves this point to the given location in 2D.
   */
  @Override
  public void move2D(double aX, double aY) {
    x = aX;
    y = aY;
  }

  /**
   * Moves this point to the location given by <code>aPoint</code>.
   * Both the <code>x</code> and the <code>y</code> value of this point will be set to the <code>x</code> and the
   * <code>y</code>value of <code>aPoint</code>, respectively.
   *
   * @param aPoint the point to move this point to
   */
  @Override
  public void move2D(ILcdPoint aPoint) {
    move2D(aPoint.getX(), aPoint.getY());
  }

  /**
   * Moves this point to the given location in 3D.
   */
  @Override
  public void move3D(double aX, double aY, double aZ) {
    x = aX;
    y = aY;
    z = aZ;
  }

  /**
   * Moves this point to the location given by <code>aPoint</code>.
   * The <code>x</code>, the <code>y</code>, and the <code>z</code> value of this point
   * will be set to the <code>x</code>, the <code>y</code>, and the
   * <code>z</code>value of <code>aPoint</code>, respectively.
   *
   * @param aPoint the point to move this point to
   */
  @Override
  public void move3D(ILcdPoint aPoint) {
    move3D(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  /**
   * Translates this point over the given (aX,aY) distance.
   */
  @Override
  public void translate2D(double aX, double aY) {
    x += aX;
    y += aY;
  }

  /**
   * Translates this point over the (dx,dy)=(aPoint.x,aPoint.y) distance.
   *
   * @param aPoint a point which coordinates specify the distance to translate this point over.
   */
  public void translate2D(ILcdPoint aPoint) {
    x += aPoint.getX();
    y += aPoint.getY();
  }

  /**
   * Translates this point over the given (dx,dy,dz) distance.
   */
  @Override
  public void translate3D(double aX, double aY, double aZ) {
    x += aX;
    y += aY;
    z += aZ;
  }

  /**
   * Translates this point over the (dx,dy,dz)=(aPoint.x,aPoint.y,aPoint.z) distance.
   *
   * @param aPoint a point which coordinates specify the distance to translate this point over.
   */
  public void translate3D(ILcdPoint aPoint) {
    x += aPoint.getX();
    y += aPoint.getY();
    z += aPoint.getZ();
  }

  /**
   * Returns the bounds for this point, which are an instance of <code>TLcdXYZBounds</code>,
   * with x, y and z coordinates set to those of this point.
   */
  @Override
  public ILcdBounds getBounds() {
    // Zero width, height and depth, so the bounds collapse to this point.
    return new TLcdXYZBounds(x, y, z, 0, 0, 0);
  }

  /**
   * Indicates whether this point is equal to the given object.
   * <p/>
   * If aObject is a point, its x, y and z values are compared with those of this
   * point and if they're all equal, true is returned.
   * If aObject is not a point, false is returned.
   */
  @Override
  public boolean equals(Object obj) {
    // Any ILcdPoint implementation compares equal when all three coordinates match, yet hashCode
    // is not overridden here.
    if (!(obj instanceof ILcdPoint)) {
      return false;
    }
    // Compares z too, so a 2D point with z 0 equals a vector only when this z is also 0.
    return contains3D((ILcdPoint) obj);
  }

  /**
   * Returns a String representation of this point.
   *
   * @return a String representation of this point.
   */
  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    b.append(x);
    b.append(',');
    b.append(' ');
    b.append(y);
    b.append(',');
    b.append(' ');
    b.append(z);
    return b.toString();
  }

  // Enhanced methods
  public TLinVector3d(double aCommonValue) {
    super(aCommonValue, aCommonValue, aCommonValue);
  }

  public void set(ILcdPoint aPoint) {
    set(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  public void set(TLinVector3d aPoint) {
    set(aPoint.x, aPoint.y, aPoint.z);
  }

  public void set(double aValue) {
    set(aValue, aValue, aValue);
  }

  /**
   * Component-wise: each axis keeps its own minimum, so the result can mix coordinates of both
   * vectors.
   */
  public void min(Vector3d aOther) {
    min(aOther.x, aOther.y, aOther.z);
  }

  public void max(Vector3d aOther) {
    max(aOther.x, aOther.y, aOther.z);
  }

  public void min(ILcdPoint aP) {
    min(aP.getX(), aP.getY(), aP.getZ());
  }

  public void max(ILcdPoint aP) {
    max(aP.getX(), aP.getY(), aP.getZ());
  }

  /**
   * Computes {@code this = aP0 - aP1}.
   *
   * @param aP0 a point
   * @param aP1 another point
   */
  public void sub(TLinVector3d aP0, TLinVector3d aP1) {
    // Each component is read before it is written, so passing this as an argument is allowed.
    x = aP0.x - aP1.x;
    y = aP0.y - aP1.y;
    z = aP0.z - aP1.z;
  }

  /**
   * Computes {@code this = aP0 - aP1}.
   *
   * @param aP0 a point
   * @param aP1 another point
   */
  public void sub(ILcdPoint aP0, ILcdPoint aP1) {
    x = aP0.getX() - aP1.getX();
    y = aP0.getY() - aP1.getY();
    z = aP0.getZ() - aP1.getZ();
  }

  /**
   * Computes {@code this = aP0 + aP1}.
   *
   * @param aP0 a point
   * @param aP1 another point
   */
  public void add(TLinVector3d aP0, TLinVector3d aP1) {
    // Each component is read before it is written, so this may be aP0 or aP1 and the sum stays
    // right.
    x = aP0.x + aP1.x;
    y = aP0.y + aP1.y;
    z = aP0.z + aP1.z;
  }

  /**
   * Computes {@code this = aP0 + aP1}.
   *
   * @param aP0  a point
   * @param aP1  another point
   */
  public void add(ILcdPoint aP0, ILcdPoint aP1) {
    x = aP0.getX() + aP1.getX();
    y = aP0.getY() + aP1.getY();
    z = aP0.getZ() + aP1.getZ();
  }

  /**
   * Computes {@code this = this - aP}.
   *
   * @param aP another point
   */
  public void sub(ILcdPoint aP) {
    // Reuses the three-double sub, which subtracts in place and keeps this as the receiver.
    this.sub(aP.getX(), aP.getY(), aP.getZ());
  }

  /**
   * Computes {@code this = this - aP}.
   *
   * @param aP another point
   */
  public void sub(TLinVector3d aP) {
    // Goes through the getters, which return the same fields, so the result matches direct field
    // access.
    this.sub(aP.getX(), aP.getY(), aP.getZ());
  }

  /**
   * Computes {@code this = this + aP}.
   *
   * @param aP another point
   */
  public void add(ILcdPoint aP) {
    this.add(aP.getX(), aP.getY(), aP.getZ());
  }

  /**
   * Computes {@code this = this + aP}.
   *
   * @param aP another point
   */
  public void add(TLinVector3d aP) {
    this.add(aP.getX(), aP.getY(), aP.getZ());
  }

  /**
   * Computes the dot product between this point and the given point {@code this · aP}.
   *
   * @param aP another point
   * @return the dot product between the two points
   */
  public double dot(ILcdPoint aP) {
    return x * aP.getX() + y * aP.getY() + z * aP.getZ();
  }

  public static double dot(Vector3d v1, Vector3d v2) {
    return v1.dot(v2);
  }

  /**
   * Computes the dot product between this point and the given point {@code this · aP}.
   *
   * @param aP another point
   * @return the dot product between the two points
   */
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

  /**
   * Component-wise product, not a dot or cross product.
   */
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
   * The sum of squares can overflow to infinity for components beyond about 1e154.
   */
  public static double length(double aX, double aY, double aZ) {
    return Math.sqrt(aX * aX + aY * aY + aZ * aZ);
  }

  /**
   * Avoids the square root when only comparing lengths.
   */
  public static double lengthSqr(double aX, double aY, double aZ) {
    return aX * aX + aY * aY + aZ * aZ;
  }

  public static double distance(Vector3d aV0, Vector3d aV1) {
    double dx = aV0.x - aV1.x;
    double dy = aV0.y - aV1.y;
    double dz = aV0.z - aV1.z;
    return Math.sqrt(dx * dx + dy * dy + dz * dz);
  }

  /**
   * Squared distance; for example (0,0,0) to (3,4,0) gives 25 where distance gives 5.
   */
  public static double sqrDistance(Vector3d aV0, Vector3d aV1) {
    double dx = aV0.x - aV1.x;
    double dy = aV0.y - aV1.y;
    double dz = aV0.z - aV1.z;
    return dx * dx + dy * dy + dz * dz;
  }

  /**
   * Computes {@code aResult = aV0 - aV1}.
   *
   * @param aV0 a point
   * @param aV1 another point
   * @param aResult the result
   */
  public static TLinVector3d sub(TLinVector3d aV0, TLinVector3d aV1, TLinVector3d aResult) {
    // aResult may be the same object as aV0 or aV1, since each component is read before it is
    // written.
    aResult.x = aV0.x - aV1.x;
    aResult.y = aV0.y - aV1.y;
    aResult.z = aV0.z - aV1.z;
    // Returns aResult so calls can be chained.
    return aResult;
  }

  /**
   * Computes {@code aResult = aV0 - aV1}.
   *
   * @param aV0 a point
   * @param aV1 another point
   * @param aResult the result
   */
  public static TLinVector3d sub(TLinVector3d aV0, ILcdPoint aV1, TLinVector3d aResult) {
    aResult.x = aV0.x - aV1.getX();
    aResult.y = aV0.y - aV1.getY();
    aResult.z = aV0.z - aV1.getZ();
    return aResult;
  }
}
