/*
 * Mutable pair of long coordinates with value equality, so one instance can be reused as a lookup
 * key through setXY.
 */
package com.luciad.internal.view.tilecache;

public class MutableLongPoint {
  private long x, y;

  public MutableLongPoint() {
  }

  public MutableLongPoint(MutableLongPoint source) {
    x = source.x;
    y = source.y;
  }

  public MutableLongPoint(long x, long y) {
    this.x = x;
    this.y = y;
  }

  public void setXY(long x, long y) {
    this.x = x;
    this.y = y;
  }

  public long getX() {
    return x;
  }

  public void setX(long x) {
    this.x = x;
  }

  public long getY() {
    return y;
  }

  public void setY(long y) {
    this.y = y;
  }

  /**
   * Equal only to another MutableLongPoint with the same x and y; changing a point while it is a
   * key in a hash collection breaks lookups for it.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof MutableLongPoint)) return false;

    MutableLongPoint mutableLongPoint = (MutableLongPoint) o;

    if (x != mutableLongPoint.x) return false;
    if (y != mutableLongPoint.y) return false;

    return true;
  }

  /**
   * Folds each long's high 32 bits into its low bits; for x=1, y=2 the result is 31*1+2 = 33.
   */
  @Override
  public int hashCode() {
    int result;
    result = (int) (x ^ (x >>> 32));
    result = 31 * result + (int) (y ^ (y >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "MutableLongPoint{" +
      "X=" + x +
      ", Y=" + y +
      '}';
  }
}
