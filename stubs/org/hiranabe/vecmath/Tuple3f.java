/*
 * Stand-in for org.hiranabe.vecmath (not served by Maven Central): hands the work on to javax.vecmath.
 */
package org.hiranabe.vecmath;

/**
 * A tuple of 3 float components: the base of the vector and point types.
 */
public abstract class Tuple3f implements java.io.Serializable, Cloneable {

  public float x;
  public float y;
  public float z;

  public Tuple3f(float aX, float aY, float aZ) {
    set(aX, aY, aZ);
  }

  public Tuple3f(float[] aValues) {
    set(aValues);
  }

  public Tuple3f(Tuple3f aTuple) {
    set(aTuple);
  }

  public Tuple3f(Tuple3d aTuple) {
    set(aTuple);
  }

  public Tuple3f() {
  }

  public final void set(float aX, float aY, float aZ) {
    x = aX;
    y = aY;
    z = aZ;
  }

  public final void set(float[] aValues) {
    x = aValues[0];
    y = aValues[1];
    z = aValues[2];
  }

  public final void set(Tuple3f aTuple) {
    x = aTuple.x;
    y = aTuple.y;
    z = aTuple.z;
  }

  public final void set(Tuple3d aTuple) {
    x = (float) aTuple.x;
    y = (float) aTuple.y;
    z = (float) aTuple.z;
  }

  public final void get(float[] aValues) {
    aValues[0] = x;
    aValues[1] = y;
    aValues[2] = z;
  }

  public final void get(Tuple3f aTuple) {
    aTuple.set(this);
  }

  public final void add(Tuple3f aTuple1, Tuple3f aTuple2) {
    x = aTuple1.x + aTuple2.x;
    y = aTuple1.y + aTuple2.y;
    z = aTuple1.z + aTuple2.z;
  }

  public final void add(Tuple3f aTuple) {
    add(this, aTuple);
  }

  public final void sub(Tuple3f aTuple1, Tuple3f aTuple2) {
    x = aTuple1.x - aTuple2.x;
    y = aTuple1.y - aTuple2.y;
    z = aTuple1.z - aTuple2.z;
  }

  public final void sub(Tuple3f aTuple) {
    sub(this, aTuple);
  }

  public final void negate(Tuple3f aTuple) {
    x = -aTuple.x;
    y = -aTuple.y;
    z = -aTuple.z;
  }

  public final void negate() {
    negate(this);
  }

  public final void scale(float aFactor, Tuple3f aTuple) {
    x = aFactor * aTuple.x;
    y = aFactor * aTuple.y;
    z = aFactor * aTuple.z;
  }

  public final void scale(float aFactor) {
    scale(aFactor, this);
  }

  public final void scaleAdd(float aFactor, Tuple3f aTuple1, Tuple3f aTuple2) {
    x = aFactor * aTuple1.x + aTuple2.x;
    y = aFactor * aTuple1.y + aTuple2.y;
    z = aFactor * aTuple1.z + aTuple2.z;
  }

  public final void scaleAdd(float aFactor, Tuple3f aTuple) {
    scaleAdd(aFactor, this, aTuple);
  }

  public final void absolute() {
    x = Math.abs(x);
    y = Math.abs(y);
    z = Math.abs(z);
  }

  public final void interpolate(Tuple3f aTuple1, Tuple3f aTuple2, float aAlpha) {
    x = (1 - aAlpha) * aTuple1.x + aAlpha * aTuple2.x;
    y = (1 - aAlpha) * aTuple1.y + aAlpha * aTuple2.y;
    z = (1 - aAlpha) * aTuple1.z + aAlpha * aTuple2.z;
  }

  public final void interpolate(Tuple3f aTuple, float aAlpha) {
    interpolate(this, aTuple, aAlpha);
  }

  public boolean epsilonEquals(Tuple3f aTuple, float aEpsilon) {
    return Math.abs(x - aTuple.x) <= aEpsilon &&
           Math.abs(y - aTuple.y) <= aEpsilon &&
           Math.abs(z - aTuple.z) <= aEpsilon;
  }

  public boolean equals(Tuple3f aTuple) {
    return aTuple != null && x == aTuple.x && y == aTuple.y && z == aTuple.z;
  }

  @Override
  public boolean equals(Object aObject) {
    return aObject instanceof Tuple3f && equals((Tuple3f) aObject);
  }

  @Override
  public int hashCode() {
    int hash = 1;
    hash = 31 * hash + Float.hashCode(x);
    hash = 31 * hash + Float.hashCode(y);
    hash = 31 * hash + Float.hashCode(z);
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
    // Unlike javax.vecmath, whose Tuple3f.clone() declares no checked exception and turns a
    // CloneNotSupportedException into an InternalError, this stub declares it. Every call through
    // Tuple3f, or through a subclass that does not override clone (such as Vector3f), must
    // therefore catch or rethrow it.
    return super.clone();
  }
}
