/*
 * Stand-in for org.hiranabe.vecmath (not served by Maven Central): hands the work on to javax.vecmath.
 */
package org.hiranabe.vecmath;

/**
 * A tuple of 2 float components: the base of the vector and point types.
 */
public abstract class Tuple2f implements java.io.Serializable, Cloneable {

  public float x;
  public float y;

  public Tuple2f(float aX, float aY) {
    set(aX, aY);
  }

  public Tuple2f(float[] aValues) {
    set(aValues);
  }

  public Tuple2f(Tuple2f aTuple) {
    set(aTuple);
  }

  public Tuple2f(Tuple2d aTuple) {
    set(aTuple);
  }

  public Tuple2f() {
  }

  public final void set(float aX, float aY) {
    x = aX;
    y = aY;
  }

  public final void set(float[] aValues) {
    x = aValues[0];
    y = aValues[1];
  }

  public final void set(Tuple2f aTuple) {
    x = aTuple.x;
    y = aTuple.y;
  }

  public final void set(Tuple2d aTuple) {
    x = (float) aTuple.x;
    y = (float) aTuple.y;
  }

  public final void get(float[] aValues) {
    aValues[0] = x;
    aValues[1] = y;
  }

  public final void get(Tuple2f aTuple) {
    aTuple.set(this);
  }

  public final void add(Tuple2f aTuple1, Tuple2f aTuple2) {
    x = aTuple1.x + aTuple2.x;
    y = aTuple1.y + aTuple2.y;
  }

  public final void add(Tuple2f aTuple) {
    add(this, aTuple);
  }

  public final void sub(Tuple2f aTuple1, Tuple2f aTuple2) {
    x = aTuple1.x - aTuple2.x;
    y = aTuple1.y - aTuple2.y;
  }

  public final void sub(Tuple2f aTuple) {
    sub(this, aTuple);
  }

  public final void negate(Tuple2f aTuple) {
    x = -aTuple.x;
    y = -aTuple.y;
  }

  public final void negate() {
    negate(this);
  }

  public final void scale(float aFactor, Tuple2f aTuple) {
    x = aFactor * aTuple.x;
    y = aFactor * aTuple.y;
  }

  public final void scale(float aFactor) {
    scale(aFactor, this);
  }

  public final void scaleAdd(float aFactor, Tuple2f aTuple1, Tuple2f aTuple2) {
    x = aFactor * aTuple1.x + aTuple2.x;
    y = aFactor * aTuple1.y + aTuple2.y;
  }

  public final void scaleAdd(float aFactor, Tuple2f aTuple) {
    scaleAdd(aFactor, this, aTuple);
  }

  public final void absolute() {
    x = Math.abs(x);
    y = Math.abs(y);
  }

  public final void interpolate(Tuple2f aTuple1, Tuple2f aTuple2, float aAlpha) {
    x = (1 - aAlpha) * aTuple1.x + aAlpha * aTuple2.x;
    y = (1 - aAlpha) * aTuple1.y + aAlpha * aTuple2.y;
  }

  public final void interpolate(Tuple2f aTuple, float aAlpha) {
    interpolate(this, aTuple, aAlpha);
  }

  public boolean epsilonEquals(Tuple2f aTuple, float aEpsilon) {
    return Math.abs(x - aTuple.x) <= aEpsilon &&
           Math.abs(y - aTuple.y) <= aEpsilon;
  }

  public boolean equals(Tuple2f aTuple) {
    return aTuple != null && x == aTuple.x && y == aTuple.y;
  }

  @Override
  public boolean equals(Object aObject) {
    return aObject instanceof Tuple2f && equals((Tuple2f) aObject);
  }

  @Override
  public int hashCode() {
    int hash = 1;
    hash = 31 * hash + Float.hashCode(x);
    hash = 31 * hash + Float.hashCode(y);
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
