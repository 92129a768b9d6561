package com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster;

/**
 * Immutable class representing a rational number with long precision.
 * <p/>
 * It is mainly used to represent a position in an interval [0,1] at a discrete level of detail.
 * <p/>
 * For example, index 0/8 means position 0.0, 2/8 means position 0.25, 4/8 is 0.5, etc.
 * Index 0/2 is equivalent, but can be represented more efficiently.
 * <p/>
 * <ul>
 * <li>The index must lie between 0 and nbIntervals inclusive,
 * and nbIntervals must be larger than 0.</li>
 * <li>A param nbInterval of N describes N+1 e.g. discrete index positions
 * starting from 0 to N inclusive.</li>
 * </ul><br>
 */
class IntervalIndex {

  /**
   * Large denominator threshold (2^30).
   */
  static final int LARGE_DENOMINATOR_LIMIT = 1073741824;

  /**
   * Denominator threshold (2^29) from which middle computations check for overflow.
   */
  static final int MEDIUM_DENOMINATOR_LIMIT = 536870912;

  /* cache of precalculated data. Recalculations should return the same anyway */


  private final long   numerator;
  private final long   denominator;
  private final int    hash;

  /**
   * Constructs the index index/nbIntervals, reduced to its lowest terms.
   * @param index the index
   * @param nbIntervals the number of intervals
   */
  public IntervalIndex(long index, long nbIntervals) {
    // The index must be within [0, nbIntervals] and nbIntervals must be positive; otherwise the
    // constructor throws.
    if (index < 0 || nbIntervals <= 0 || index > nbIntervals) {
      throw new IllegalArgumentException(index + " " + nbIntervals);
    }

    // gcd(n, 0) is n, so an index of 0 reduces to 0/1, and an index of n reduces to 1/1.
    long div = gcd(nbIntervals, index);
    numerator = index / div;
    denominator = nbIntervals / div;
    hash = computeHash();
  }

  public long getNumerator() {
    return numerator;
  }

  public long getDenominator() {
    return denominator;
  }

  final long toIntervals(long nbIntervals) {
    // The product is taken in long before the conversion to double, so it can overflow when the
    // numerator and nbIntervals are both large.
    return (long) ((double)(numerator * nbIntervals) / denominator);
  }

  static IntervalIndex middle(IntervalIndex index0, IntervalIndex index1) {
    if (index0.equals(index1)) {
      return index0;
    }

    long nbIntervals0 = index0.denominator;
    long nbIntervals1 = index1.denominator;

    // The sum of the two fractions, halved, is put over 2*d0*d1; for example 1/4 and 1/2 give
    // (2+4)/16, which reduces to 3/8.
    long denom = 2 * nbIntervals0 * nbIntervals1;
    // The division check that tests for overflow runs only for large denominators, so small inputs
    // pay nothing extra.
    if ((nbIntervals0 >= MEDIUM_DENOMINATOR_LIMIT || nbIntervals1 >= MEDIUM_DENOMINATOR_LIMIT) && isOverflow(denom, 2 * nbIntervals0, nbIntervals1)) {
      long gcd = gcd(nbIntervals0, nbIntervals1);
      // Dividing by the gcd gives the least common denominator; nbIntervals1 is reduced only after
      // the new denom is formed from its full value.
      nbIntervals0 /= gcd;
      denom = 2 * nbIntervals0 * nbIntervals1;
      if (isOverflow(denom, 2 * nbIntervals0, nbIntervals1)) {
        throw new ArithmeticException("Overflow for middle between " + index0 + " and " + index1);
      }
      nbIntervals1 /= gcd;
    }

    long nom1 = index0.numerator * nbIntervals1;
    long nom2 = index1.numerator * nbIntervals0;
    long nom = nom1 + nom2;
    return new IntervalIndex(nom, denom);
  }

  private static boolean isOverflow(long product, long value1, long value2) {
    return product / value1 != value2;
  }

  /*A wrapped version of middle() above.
  Calculates a consistent middle value, even when wrapping the coordinate.
  For example:
  wrappedMiddle(14/16, 4/16) is 1/16 while middle(14/16, 4/16) would give 9/16
  wrappedMiddle(15/16, 1/16) is 16/16 while middle(15/16, 1/16) would give 8/16
  */

  static IntervalIndex wrappedMiddle(IntervalIndex index0, IntervalIndex index1) {
    long nbIntervals0 = index0.denominator;
    long nbIntervals1 = index1.denominator;

    long denom = 2 * nbIntervals0 * nbIntervals1;
    if ((nbIntervals0 >= MEDIUM_DENOMINATOR_LIMIT || nbIntervals1 >= MEDIUM_DENOMINATOR_LIMIT) && isOverflow(denom, 2 * nbIntervals0, nbIntervals1)) {
      long gcd = gcd(nbIntervals0, nbIntervals1);
      nbIntervals0 /= gcd;
      denom = 2 * nbIntervals0 * nbIntervals1;
      if (isOverflow(denom, 2 * nbIntervals0, nbIntervals1)) {
        throw new ArithmeticException("Overflow for middle between " + index0 + " and " + index1);
      }
      nbIntervals1 /= gcd;
    }

    long nom1 = index0.numerator * nbIntervals1;
    long nom2 = index1.numerator * nbIntervals0;

    // Sorting the numerators puts them in ascending order for the wrap test that follows.
    if (nom1 > nom2) {
      // make sure nom1 < nom2
      long temp = nom1;
      nom1 = nom2;
      nom2 = temp;
    }

    // nom1 and nom2 are expressed in units where one full period equals denom / 2
    long period = denom / 2;
    // When the distance across the 0/1 boundary is shorter, the smaller value is shifted up by one
    // period before the two are averaged.
    if (Math.abs(nom1 + period - nom2) < Math.abs(nom1-nom2)) {
      nom1 = nom1 + period; // wrap the value if that results in a shorter interval
    }

    long nom = nom1 + nom2;
    // A sum beyond one full double period is brought back into [0, denom] so that the constructor
    // accepts it.
    if (nom > denom) {
      nom = nom - denom;
    }
    return new IntervalIndex(nom, denom);
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    IntervalIndex that = (IntervalIndex) o;

    if (numerator != that.numerator) {
      return false;
    }
    if (denominator != that.denominator) {
      return false;
    }

    return true;
  }

  @Override
  public final int hashCode() {
    return hash;
  }

  @Override
  public String toString() {
    return numerator + "/" + denominator;
  }

  private int computeHash() {
    // The hash is computed once in the constructor from the reduced terms, so equal fractions
    // produce equal hashes.
    int result = (int) (numerator ^ (numerator >>> 32));
    result = 31 * result + (int) (denominator ^ (denominator >>> 32));
    return result;
  }

  private static long gcd(long a, long b) {
    return b == 0 ? a : gcd(b, a % b);
  }

  public int compareTo(IntervalIndex other) {
    // Cross-multiplying compares the fractions without division, but it can overflow for large
    // denominators.
    long nom1 = this.numerator * other.denominator;
    long nom2 = other.numerator * this.denominator;

    if (nom1 == nom2) {
      return 0;
    } else if (nom1 < nom2) {
      return -1;
    } else {
      return 1;
    }
  }
}
