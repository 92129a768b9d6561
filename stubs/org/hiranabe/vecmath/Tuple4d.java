/*
 * Stand-in for org.hiranabe.vecmath (not served by Maven Central): hands the work on to javax.vecmath.
 */
package org.hiranabe.vecmath;

/**
 * A tuple of 4 double components: the base of the vector and point types.
 */
public abstract class Tuple4d implements java.io.Serializable, Cloneable {

  public double x;
  public double y;
  public double z;
  public double w;

  public Tuple4d(double aX, double aY, double aZ, double aW) {
    set(aX, aY, aZ, aW);
  }

  public Tuple4d(double[] aValues) {
    set(aValues);
  }

  public Tuple4d(Tuple4d aTuple) {
    set(aTuple);
  }

  public Tuple4d(Tuple4f aTuple) {
    set(aTuple);
  }

  public Tuple4d() {
  }

  public final void set(double aX, double aY, double aZ, double aW) {
    x = aX;
    y = aY;
    z = aZ;
    w = aW;
  }

  public final void set(double[] aValues) {
    x = aValues[0];
    y = aValues[1];
    z = aValues[2];
    w = aValues[3];
  }

  public final void set(Tuple4d aTuple) {
    x = aTuple.x;
    y = aTuple.y;
    z = aTuple.z;
    w = aTuple.w;
  }

  public final void set(Tuple4f aTuple) {
    x = aTuple.x;
    y = aTuple.y;
    z = aTuple.z;
    w = aTuple.w;
  }

  public final void get(double[] aValues) {
    aValues[0] = x;
    aValues[1] = y;
    aValues[2] = z;
    aValues[3] = w;
  }

  public final void get(Tuple4d aTuple) {
    aTuple.set(this);
  }

  public final void add(Tuple4d aTuple1, Tuple4d aTuple2) {
    x = aTuple1.x + aTuple2.x;
    y = aTuple1.y + aTuple2.y;
    z = aTuple1.z + aTuple2.z;
    w = aTuple1.w + aTuple2.w;
  }

  public final void add(Tuple4d aTuple) {
    add(this, aTuple);
  }

  public final void sub(Tuple4d aTuple1, Tuple4d aTuple2) {
    x = aTuple1.x - aTuple2.x;
    y = aTuple1.y - aTuple2.y;
    z = aTuple1.z - aTuple2.z;
    w = aTuple1.w - aTuple2.w;
  }

  public final void sub(Tuple4d aTuple) {
    sub(this, aTuple);
  }

  public final void negate(Tuple4d aTuple) {
    x = -aTuple.x;
    y = -aTuple.y;
    z = -aTuple.z;
    w = -aTuple.w;
  }

  public final void negate() {
    negate(this);
  }

  public final void scale(double aFactor, Tuple4d aTuple) {
    x = aFactor * aTuple.x;
    y = aFactor * aTuple.y;
    z = aFactor * aTuple.z;
    w = aFactor * aTuple.w;
  }

  public final void scale(double aFactor) {
    scale(aFactor, this);
  }

  public final void scaleAdd(double aFactor, Tuple4d aTuple1, Tuple4d aTuple2) {
    x = aFactor * aTuple1.x + aTuple2.x;
    y = aFactor * aTuple1.y + aTuple2.y;
    z = aFactor * aTuple1.z + aTuple2.z;
    w = aFactor * aTuple1.w + aTuple2.w;
  }

  public final void scaleAdd(double aFactor, Tuple4d aTuple) {
    scaleAdd(aFactor, this, aTuple);
  }

  public final void absolute() {
    x = Math.abs(x);
    y = Math.abs(y);
    z = Math.abs(z);
    w = Math.abs(w);
  }

  public final void interpolate(Tuple4d aTuple1, Tuple4d aTuple2, double aAlpha) {
    x = (1 - aAlpha) * aTuple1.x + aAlpha * aTuple2.x;
    y = (1 - aAlpha) * aTuple1.y + aAlpha * aTuple2.y;
    z = (1 - aAlpha) * aTuple1.z + aAlpha * aTuple2.z;
    w = (1 - aAlpha) * aTuple1.w + aAlpha * aTuple2.w;
  }

  public final void interpolate(Tuple4d aTuple, double aAlpha) {
    interpolate(this, aTuple, aAlpha);
  }

  public boolean epsilonEquals(Tuple4d aTuple, double aEpsilon) {
    return Math.abs(x - aTuple.x) <= aEpsilon &&
           Math.abs(y - aTuple.y) <= aEpsilon &&
           Math.abs(z - aTuple.z) <= aEpsilon &&
           Math.abs(w - aTuple.w) <= aEpsilon;
  }

  public boolean equals(Tuple4d aTuple) {
    return aTuple != null && x == aTuple.x && y == aTuple.y && z == aTuple.z && w == aTuple.w;
  }

  @Override
  public boolean equals(Object aObject) {
    return aObject instanceof Tuple4d && equals((Tuple4d) aObject);
  }

  @Override
  public int hashCode() {
    int hash = 1;
    hash = 31 * hash + Double.hashCode(x);
    hash = 31 * hash + Double.hashCode(y);
    hash = 31 * hash + Double.hashCode(z);
    hash = 31 * hash + Double.hashCode(w);
    return hash;
  }

  @Override
  public String toString() {
    return "(" + x + ", " + y + ", " + z + ", " + w + ")";
  }

  /**
   * Subclasses that override it catch the CloneNotSupportedException, as with Object.clone().
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    // Unlike javax.vecmath, whose Tuple4d.clone() declares no checked exception and turns a
    // CloneNotSupportedException into an InternalError, this stub declares it. Every call through
    // Tuple4d, or through a subclass that does not override clone (such as Vector4d), must
    // therefore catch or rethrow it.
    return super.clone();
  }
}
