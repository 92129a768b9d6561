/*
 * Holds a mutable axis-aligned rectangle of doubles (left, lower, right, upper) that grows to
 * cover points or other envelopes and answers containment and overlap tests. Edges count as inside
 * for contains and intersects. copy and duplicate both go through the copy constructor, which
 * gives a separate instance with the same four values. equals and hashCode use all four edges.
 */
package com.luciad.internal.fusion.core.points;

/**
 * The class {@code PreciseXYBounds} represents precise bounds.
 */
public class PreciseXYBounds implements Envelope2D {
  private double left;
  private double lower;
  private double right;
  private double upper;


  public PreciseXYBounds(double left, double lower, double right, double upper) {
    this.left = left;
    this.lower = lower;
    this.right = right;
    this.upper = upper;
  }

  public PreciseXYBounds(PreciseXYBounds original) {
    this.left = original.left;
    this.lower = original.lower;
    this.right = original.right;
    this.upper = original.upper;
  }

  @Override
  public void extendTo(double x, double y) {
    // Each edge only moves outward, so a point already inside leaves the bounds unchanged; for
    // example, (0,0,10,10) extended to (12,-3) becomes (0,-3,12,10).
    left = left <= x ? left : x;
    lower = lower <= y ? lower : y;
    right = right >= x ? right : x;
    upper = upper >= y ? upper : y;
  }

  @Override
  public void extendWith(Envelope2D other) {
    // Uses the other envelope's min and max through Envelope2D, so any implementation can be
    // merged in.
    left = left <= other.getMinX() ? left : other.getMinX();
    lower = lower <= other.getMinY() ? lower : other.getMinY();
    right = right >= other.getMaxX() ? right : other.getMaxX();
    upper = upper >= other.getMaxY() ? upper : other.getMaxY();
  }

  @Override
  public boolean contains(double x, double y) {
    return (x >= left && x <= right) && (y >= lower && y <= upper);
  }

  @Override
  public boolean intersects(Envelope2D bounds) {
    // Touching edges count as intersecting, for example (0,0,1,1) and (1,1,2,2).
    return (left <= bounds.getMaxX() && lower <= bounds.getMaxY() &&
            right >= bounds.getMinX() && upper >= bounds.getMinY());
  }

  @Override
  public boolean containsPoint(double x, double y) {
    // True when x equals left or right, or y equals lower or upper. This holds even for a point
    // far outside the rectangle that lies on one of those lines.
    return (x == left) || (y == lower) || (x == right) || (y == upper);
  }

  @Override
  public double getMinX() {
    return left;
  }

  @Override
  public double getMaxX() {
    return right;
  }

  @Override
  public double getMinY() {
    return lower;
  }

  @Override
  public double getMaxY() {
    return upper;
  }

  public PreciseXYBounds duplicate() {
    return new PreciseXYBounds(this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    PreciseXYBounds that = (PreciseXYBounds)o;

    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
    if (Double.compare(that.right, right) != 0) return false;
    if (Double.compare(that.upper, upper) != 0) return false;
    if (Double.compare(that.left, left) != 0) return false;
    if (Double.compare(that.lower, lower) != 0) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    // Both +0.0 and -0.0 hash as 0L, because -0.0 != +0.0 is false. equals still tells them apart,
    // which only adds a hash collision.
    temp = (left != +0.0d) ? Double.doubleToLongBits(left) : 0L;
    result = (int)(temp ^ (temp >>> 32));
    temp = (lower != +0.0d) ? Double.doubleToLongBits(lower) : 0L;
    result = 31 * result + (int)(temp ^ (temp >>> 32));
    temp = (right != +0.0d) ? Double.doubleToLongBits(right) : 0L;
    result = 31 * result + (int)(temp ^ (temp >>> 32));
    temp = (upper != +0.0d) ? Double.doubleToLongBits(upper) : 0L;
    result = 31 * result + (int)(temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "TLfnPreciseXYBounds{" +
           "Left=" + left +
           ", Right=" + right +
           ", Lower=" + lower +
           ", Upper=" + upper +
           '}';
  }

  @Override
  public Envelope2D copy() {
    return this.duplicate();
  }
}
