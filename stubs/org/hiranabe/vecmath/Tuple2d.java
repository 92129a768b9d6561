/*
 * Stand-in for org.hiranabe.vecmath (not served by Maven Central): hands the work on to javax.vecmath.
 */
package org.hiranabe.vecmath;

/**
 * A tuple of 2 double components: the base of the vector and point types.
 */
public abstract class Tuple2d implements java.io.Serializable, Cloneable {

  public double x;
  public double y;

  public Tuple2d(double aX, double aY) {
    set(aX, aY);
  }

  public Tuple2d(double[] aValues) {
    set(aValues);
  }

  public Tuple2d(Tuple2d aTuple) {
    set(aTuple);
  }

  public Tuple2d(Tuple2f aTuple) {
    set(aTuple);
  }

  public Tuple2d() {
  }

  public final void set(double aX, double aY) {
    x = aX;
    y = aY;
  }

  public final void set(double[] aValues) {
    x = aValues[0];
    y = aValues[1];
  }

  public final void set(Tuple2d aTuple) {
    x = aTuple.x;
    y = aTuple.y;
  }

  public final void set(Tuple2f aTuple) {
    x = aTuple.x;
    y = aTuple.y;
  }

  public final void get(double[] aValues) {
    aValues[0] = x;
    aValues[1] = y;
  }

  public final void get(Tuple2d aTuple) {
    aTuple.set(this);
  }

  public final void add(Tuple2d aTuple1, Tuple2d aTuple2) {
    x = aTuple1.x + aTuple2.x;
    y = aTuple1.y + aTuple2.y;
  }

  public final void add(Tuple2d aTuple) {
    add(this, aTuple);
  }

  public final void sub(Tuple2d aTuple1, Tuple2d aTuple2) {
    x = aTuple1.x - aTuple2.x;
    y = aTuple1.y - aTuple2.y;
  }

  public final void sub(Tuple2d aTuple) {
    sub(this, aTuple);
  }

  public final void negate(Tuple2d aTuple) {
    x = -aTuple.x;
    y = -aTuple.y;
  }

  public final void negate() {
    negate(this);
  }

  public final void scale(double aFactor, Tuple2d aTuple) {
    x = aFactor * aTuple.x;
    y = aFactor * aTuple.y;
  }

  public final void scale(double aFactor) {
    scale(aFactor, this);
  }

  public final void scaleAdd(double aFactor, Tuple2d aTuple1, Tuple2d aTuple2) {
    x = aFactor * aTuple1.x + aTuple2.x;
    y = aFactor * aTuple1.y + aTuple2.y;
  }

  public final void scaleAdd(double aFactor, Tuple2d aTuple) {
    scaleAdd(aFactor, this, aTuple);
  }

  public final void absolute() {
    x = Math.abs(x);
    y = Math.abs(y);
  }

  public final void interpolate(Tuple2d aTuple1, Tuple2d aTuple2, double aAlpha) {
    x = (1 - aAlpha) * aTuple1.x + aAlpha * aTuple2.x;
    y = (1 - aAlpha) * aTuple1.y + aAlpha * aTuple2.y;
  }

  public final void interpolate(Tuple2d aTuple, double aAlpha) {
    interpolate(this, aTuple, aAlpha);
  }

  public boolean epsilonEquals(Tuple2d aTuple, double aEpsilon) {
    return Math.abs(x - aTuple.x) <= aEpsilon &&
           Math.abs(y - aTuple.y) <= aEpsilon;
  }

  public boolean equals(Tuple2d aTuple) {
    return aTuple != null && x == aTuple.x && y == aTuple.y;
  }

  @Override
  public boolean equals(Object aObject) {
    return aObject instanceof Tuple2d && equals((Tuple2d) aObject);
  }

  @Override
  public int hashCode() {
    int hash = 1;
    hash = 31 * hash + Double.hashCode(x);
    hash = 31 * hash + Double.hashCode(y);
    return hash;
  }

  @Override
  public String toString() {
    return "(" + x + ", " + y + ")";
  }

  /**
   * Subclasses that override it catch the CloneNotSupportedException, as with Object.clone().
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
