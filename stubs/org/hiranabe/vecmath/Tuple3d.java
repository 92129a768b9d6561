/*
 * Stand-in for org.hiranabe.vecmath (not served by Maven Central): hands the work on to javax.vecmath.
 */
package org.hiranabe.vecmath;

/**
 * A tuple of 3 double components: the base of the vector and point types.
 */
public abstract class Tuple3d implements java.io.Serializable, Cloneable {

  public double x;
  public double y;
  public double z;

  public Tuple3d(double aX, double aY, double aZ) {
    set(aX, aY, aZ);
  }

  public Tuple3d(double[] aValues) {
    set(aValues);
  }

  public Tuple3d(Tuple3d aTuple) {
    set(aTuple);
  }

  public Tuple3d(Tuple3f aTuple) {
    set(aTuple);
  }

  public Tuple3d() {
  }

  public final void set(double aX, double aY, double aZ) {
    x = aX;
    y = aY;
    z = aZ;
  }

  public final void set(double[] aValues) {
    x = aValues[0];
    y = aValues[1];
    z = aValues[2];
  }

  public final void set(Tuple3d aTuple) {
    x = aTuple.x;
    y = aTuple.y;
    z = aTuple.z;
  }

  public final void set(Tuple3f aTuple) {
    x = aTuple.x;
    y = aTuple.y;
    z = aTuple.z;
  }

  public final void get(double[] aValues) {
    aValues[0] = x;
    aValues[1] = y;
    aValues[2] = z;
  }

  public final void get(Tuple3d aTuple) {
    aTuple.set(this);
  }

  public final void add(Tuple3d aTuple1, Tuple3d aTuple2) {
    x = aTuple1.x + aTuple2.x;
    y = aTuple1.y + aTuple2.y;
    z = aTuple1.z + aTuple2.z;
  }

  public final void add(Tuple3d aTuple) {
    add(this, aTuple);
  }

  public final void sub(Tuple3d aTuple1, Tuple3d aTuple2) {
    x = aTuple1.x - aTuple2.x;
    y = aTuple1.y - aTuple2.y;
    z = aTuple1.z - aTuple2.z;
  }

  public final void sub(Tuple3d aTuple) {
    sub(this, aTuple);
  }

  public final void negate(Tuple3d aTuple) {
    x = -aTuple.x;
    y = -aTuple.y;
    z = -aTuple.z;
  }

  public final void negate() {
    negate(this);
  }

  public final void scale(double aFactor, Tuple3d aTuple) {
    x = aFactor * aTuple.x;
    y = aFactor * aTuple.y;
    z = aFactor * aTuple.z;
  }

  public final void scale(double aFactor) {
    scale(aFactor, this);
  }

  public final void scaleAdd(double aFactor, Tuple3d aTuple1, Tuple3d aTuple2) {
    x = aFactor * aTuple1.x + aTuple2.x;
    y = aFactor * aTuple1.y + aTuple2.y;
    z = aFactor * aTuple1.z + aTuple2.z;
  }

  public final void scaleAdd(double aFactor, Tuple3d aTuple) {
    scaleAdd(aFactor, this, aTuple);
  }

  public final void absolute() {
    x = Math.abs(x);
    y = Math.abs(y);
    z = Math.abs(z);
  }

  public final void interpolate(Tuple3d aTuple1, Tuple3d aTuple2, double aAlpha) {
    x = (1 - aAlpha) * aTuple1.x + aAlpha * aTuple2.x;
    y = (1 - aAlpha) * aTuple1.y + aAlpha * aTuple2.y;
    z = (1 - aAlpha) * aTuple1.z + aAlpha * aTuple2.z;
  }

  public final void interpolate(Tuple3d aTuple, double aAlpha) {
    interpolate(this, aTuple, aAlpha);
  }

  public boolean epsilonEquals(Tuple3d aTuple, double aEpsilon) {
    return Math.abs(x - aTuple.x) <= aEpsilon &&
           Math.abs(y - aTuple.y) <= aEpsilon &&
           Math.abs(z - aTuple.z) <= aEpsilon;
  }

  public boolean equals(Tuple3d aTuple) {
    return aTuple != null && x == aTuple.x && y == aTuple.y && z == aTuple.z;
  }

  @Override
  public boolean equals(Object aObject) {
    return aObject instanceof Tuple3d && equals((Tuple3d) aObject);
  }

  @Override
  public int hashCode() {
    int hash = 1;
    hash = 31 * hash + Double.hashCode(x);
    hash = 31 * hash + Double.hashCode(y);
    hash = 31 * hash + Double.hashCode(z);
    return hash;
  }

  @Override
  public String toString() {
    return "(" + x + ", " + y + ", " + z + ")";
  }

  /**
   * Subclasses that override it catch the CloneNotSupportedException, as with Object.clone().
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
