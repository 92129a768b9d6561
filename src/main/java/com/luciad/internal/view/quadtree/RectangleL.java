package com.luciad.internal.view.quadtree;

/**
 * Class of value objects representing a rectangle.
 * Differs from the AWT Rectangle in the fact that all coordinates are stored as long values, not as ints.
 */
public class RectangleL {
  public final long x;
  public final long y;
  public final long width;
  public final long height;

  public RectangleL(long x, long y, long width, long height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Uses instanceof, so an instance of a subclass with the same coordinates compares equal.
    if (!(o instanceof RectangleL)) {
      return false;
    }

    RectangleL that = (RectangleL) o;

    return x == that.x && y == that.y && width == that.width && height == that.height;

  }

  @Override
  public int hashCode() {
    // Each long has its high 32 bits XORed into its low 32 bits, so values beyond int range still
    // affect the hash. For example, x = 2^32 contributes 1.
    int result = (int) (x ^ (x >>> 32));
    result = 31 * result + (int) (y ^ (y >>> 32));
    result = 31 * result + (int) (width ^ (width >>> 32));
    result = 31 * result + (int) (height ^ (height >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "RectangleL{" +
           "x=" + x +
           ", y=" + y +
           ", width=" + width +
           ", height=" + height +
           '}';
  }
}
