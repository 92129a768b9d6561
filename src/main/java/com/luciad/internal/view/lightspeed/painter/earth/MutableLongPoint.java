package com.luciad.internal.view.lightspeed.painter.earth;

/**
 *
 * A mutable point with long coordinates in 2 dimensions.
 * <p/>
 * Note that this implementation does not perform any bounds checking for the x and y values. It is up to the caller of
 * the setters methods to ensure that these are valid.
  */
public class MutableLongPoint {
  private long x;
  private long y;

  public MutableLongPoint() {
  }

  public MutableLongPoint(MutableLongPoint aOther) {
    this.x = aOther.x;
    this.y = aOther.y;
  }

  public MutableLongPoint(long aX, long aY) {
    this.x = aX;
    this.y = aY;
  }

  public void set(long aX, long aY) {
    this.x = aX;
    this.y = aY;
  }

  public long getX() {
    return x;
  }

  public void setX(long aX) {
    this.x = aX;
  }

  public long getY() {
    return y;
  }

  public void setY(long aY) {
    this.y = aY;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) { return true; }
    if (!(o instanceof MutableLongPoint)) { return false; }

    MutableLongPoint that = (MutableLongPoint) o;

    if (x != that.x) { return false; }
    if (y != that.y) { return false; }

    return true;
  }

  @Override
  public int hashCode() {
    // Folds each 64-bit coordinate into 32 bits the same way Long.hashCode does, then combines x
    // and y with the usual multiplier 31.
    int result = (int) (x ^ (x >>> 32));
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
