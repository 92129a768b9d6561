package com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster;

/**
 * <p>Index of an interval in a subdivision of {@code [0, 1]}. Each interval is indexed by a fraction
 * that is reduced to its lowest terms, so that indices can be compared exactly. </p>
 */
class IntervalIndex {

  /**
   * Numerator and denominator of the reduced fraction.
   */
  private final long numerator;

  private final long denominator;

  private final int hashValue;

  /**
   * @param aIndex      relative index, 0 <= aIndex <= aNbIntervals
   * @param aNbIntervals the number of intervals, strictly positive
   */
  public IntervalIndex(long aIndex, long aNbIntervals) {
    // Rejects indices outside 0..aNbIntervals and non-positive interval counts, so every instance
    // has a positive denominator.
    if (aIndex < 0 || aNbIntervals <= 0 || aIndex > aNbIntervals) {
      throw new IllegalArgumentException(aIndex + " " + aNbIntervals);
    }
    // gcd(n, 0) is n, so index 0 always reduces to 0/1. Likewise 2 of 4 becomes 1/2, which makes
    // equals and hashCode exact.
    long div = gcd(aNbIntervals, aIndex);
    numerator = aIndex / div;
    denominator = aNbIntervals / div;
    // The fields never change, so the hash is computed once here.
    hashValue = computeHash();
  }

  /**
   * Returns the index halfway between the two given indices.
   */
  static IntervalIndex middle(IntervalIndex aIndex0, IntervalIndex aIndex1) {
    if (aIndex0.equals(aIndex1)) {
      return aIndex0;
    }
    long nbIntervals0 = aIndex0.denominator;
    long nbIntervals1 = aIndex1.denominator;
    long denom = 2 * nbIntervals0 * nbIntervals1;
    // Below 2^29 on both sides, 2 * n0 * n1 stays under 2^59 and cannot overflow a long, so the
    // check is skipped.
    if (nbIntervals0 >= (1L << 29) || nbIntervals1 >= (1L << 29)) {
      if (overflows(denom, 2 * nbIntervals0, nbIntervals1)) {
        // Dividing only n0 by the gcd turns denom into twice the lcm. For 1/2 and 1/3, denom is 12
        // and the numerators are 3 and 2, giving 5/12.
        long gcd = gcd(nbIntervals0, nbIntervals1);
        nbIntervals0 /= gcd;
        denom = 2 * nbIntervals0 * nbIntervals1;
        if (overflows(denom, 2 * nbIntervals0, nbIntervals1)) {
          throw new ArithmeticException("Overflow for middle between " + aIndex0 + " and " + aIndex1);
        }
        // n1 is reduced only after denom is computed, so denom keeps the full n1 factor while each
        // numerator is scaled by the other side's reduced denominator.
        nbIntervals1 /= gcd;
      }
    }
    long nom1 = aIndex0.numerator * nbIntervals1;
    long nom2 = aIndex1.numerator * nbIntervals0;
    long nom = nom1 + nom2;
    return new IntervalIndex(nom, denom);
  }

  /**
   * This holds only for a non-zero aValue1. Callers pass 2 * denominator, which is at least 2.
   */
  private static boolean overflows(long aProduct, long aValue1, long aValue2) {
    return aProduct / aValue1 != aValue2;
  }

  /**
   * Returns the middle of the two given indices, treating {@code [0, 1]} as wrapping around.
   */
  static IntervalIndex wrappedMiddle(IntervalIndex aIndex0, IntervalIndex aIndex1) {
    long nbIntervals0 = aIndex0.denominator;
    long nbIntervals1 = aIndex1.denominator;
    long denom = 2 * nbIntervals0 * nbIntervals1;
    if (nbIntervals0 >= (1L << 29) || nbIntervals1 >= (1L << 29)) {
      if (overflows(denom, 2 * nbIntervals0, nbIntervals1)) {
        long gcd = gcd(nbIntervals0, nbIntervals1);
        nbIntervals0 /= gcd;
        denom = 2 * nbIntervals0 * nbIntervals1;
        if (overflows(denom, 2 * nbIntervals0, nbIntervals1)) {
          throw new ArithmeticException("Overflow for middle between " + aIndex0 + " and " + aIndex1);
        }
        nbIntervals1 /= gcd;
      }
    }
    long nom1 = aIndex0.numerator * nbIntervals1;
    long nom2 = aIndex1.numerator * nbIntervals0;
    if (nom1 > nom2) {
      long temp = nom1;
      nom1 = nom2;
      nom2 = temp;
    }
    if (Math.abs((nom1 + denom / 2) - nom2) < Math.abs(nom1 - nom2)) {
      nom1 += denom / 2;
    }
    long nom = nom1 + nom2;
    if (nom > denom) {
      nom -= denom;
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

    // An exact field comparison works only because the constructor stores the reduced form.
    return numerator == that.numerator && denominator == that.denominator;
  }

  @Override
  public final int hashCode() {
    return hashValue;
  }

  @Override
  public String toString() {
    return numerator + "/" + denominator;
  }

  private int computeHash() {
    int result = (int) (numerator ^ (numerator >>> 32));
    result = 31 * result + (int) (denominator ^ (denominator >>> 32));
    return result;
  }

  /**
   * Computes the gcd of two natural numbers
   *
   * @param aA natural number
   * @param aB natural number
   * @return the gcd of the two given natural numbers
   */
  private static long gcd(long aA, long aB) {
    // This is Euclid's algorithm. gcd(a, 0) is a.
    return aB == 0 ? aA : gcd(aB, aA % aB);
  }

  /**
   * Cross-multiplying compares the two fractions without any rounding.
   */
  public int compareTo(IntervalIndex aIntervalIndex) {
    long nom1 = numerator * aIntervalIndex.denominator;
    long nom2 = aIntervalIndex.numerator * denominator;
    return nom1 == nom2 ? 0 : nom1 < nom2 ? -1 : 1;
  }
}
