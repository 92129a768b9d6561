/*
 * Stand-in for org.hiranabe.vecmath (not served by Maven Central): hands the work on to javax.vecmath.
 */
package org.hiranabe.vecmath;

/**
 * A tuple of 3 int components: the base of the vector and point types.
 */
public abstract class Tuple3i implements java.io.Serializable, Cloneable {

  public int x;
  public int y;
  public int z;

  public Tuple3i(int aX, int aY, int aZ) {
    set(aX, aY, aZ);
  }

  public Tuple3i(int[] aValues) {
    set(aValues);
  }

  public Tuple3i(Tuple3i aTuple) {
    set(aTuple);
  }

  public Tuple3i() {
  }

  public final void set(int aX, int aY, int aZ) {
    x = aX;
    y = aY;
    z = aZ;
  }

  public final void set(int[] aValues) {
    x = aValues[0];
    y = aValues[1];
    z = aValues[2];
  }

  public final void set(Tuple3i aTuple) {
    x = aTuple.x;
    y = aTuple.y;
    z = aTuple.z;
  }

  public final void get(int[] aValues) {
    aValues[0] = x;
    aValues[1] = y;
    aValues[2] = z;
  }

  public final void get(Tuple3i aTuple) {
    aTuple.set(this);
  }

  public final void add(Tuple3i aTuple1, Tuple3i aTuple2) {
    x = aTuple1.x + aTuple2.x;
    y = aTuple1.y + aTuple2.y;
    z = aTuple1.z + aTuple2.z;
  }

  public final void add(Tuple3i aTuple) {
    add(this, aTuple);
  }

  public final void sub(Tuple3i aTuple1, Tuple3i aTuple2) {
    x = aTuple1.x - aTuple2.x;
    y = aTuple1.y - aTuple2.y;
    z = aTuple1.z - aTuple2.z;
  }

  public final void sub(Tuple3i aTuple) {
    sub(this, aTuple);
  }

  public final void negate(Tuple3i aTuple) {
    x = -aTuple.x;
    y = -aTuple.y;
    z = -aTuple.z;
  }

  public final void negate() {
    negate(this);
  }

  public final void scale(int aFactor, Tuple3i aTuple) {
    x = aFactor * aTuple.x;
    y = aFactor * aTuple.y;
    z = aFactor * aTuple.z;
  }

  public final void scale(int aFactor) {
    scale(aFactor, this);
  }

  public boolean equals(Tuple3i aTuple) {
    return aTuple != null && x == aTuple.x && y == aTuple.y && z == aTuple.z;
  }

  @Override
  public boolean equals(Object aObject) {
    return aObject instanceof Tuple3i && equals((Tuple3i) aObject);
  }

  @Override
  public int hashCode() {
    int hash = 1;
    hash = 31 * hash + Integer.hashCode(x);
    hash = 31 * hash + Integer.hashCode(y);
    hash = 31 * hash + Integer.hashCode(z);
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
    // Unlike javax.vecmath, whose Tuple3i.clone() declares no checked exception and turns a
    // CloneNotSupportedException into an InternalError, this stub declares it. Every call through
    // Tuple3i, or through a subclass that does not override clone, must therefore catch or rethrow
    // it.
    return super.clone();
  }
}
