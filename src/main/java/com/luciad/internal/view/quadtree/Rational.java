package com.luciad.internal.view.quadtree;

/**
 * Non-negative rational value equal or smaller than 1, where each value can
 * be uniquely represented by a pair of integers (numerator, denominator).
 * The integers are forced to be the smallest possible value by dividing both integers
 * by the greatest common divisor.
 */
class Rational {
  static final int HIGH_LIMIT = 0x40000000; // = 2^30
  static final int LOW_LIMIT = 0x20000000; // = 2^29
  private final long numerator;
  private final long denominator;
  private final int cachedHash;

  /**
   * Requires 0 <= numerator <= denominator and denominator > 0, so every value lies in [0, 1].
   * Both parts are divided by their gcd, so 2/4 is stored as 1/2 and equal values have equal
   * fields.
   */
  public Rational(long aNumerator, long aDenominator) {
    if(aNumerator < 0 || aDenominator <= 0 || aNumerator > aDenominator) {
      throw new IllegalArgumentException(aNumerator + " " + aDenominator);
    }
    // gcd(d, 0) is d, so a zero numerator always reduces to 0/1.
    long gcd = gcd(aDenominator, aNumerator);
    this.numerator = aNumerator / gcd;
    this.denominator = aDenominator / gcd;
    this.cachedHash = computeHash();
  }

  public long getNumerator() {
    return numerator;
  }

  public long getDenominator() {
    return denominator;
  }

  /**
   * Multiplies <code>this * remaining</code>. Uses doubles creating a small rounding error.
   *
   * @param remaining a base
   * @return the result of the multiplication
   */
  final long scale(long remaining) {
    // The product is formed in double arithmetic and then divided and truncated toward
    // zero: 1/3 scaling 10 gives 3.
    return (long) ((double) numerator * remaining / denominator);
  }

  /**
   * Returns the average of the two values. For (a/b) and (c/d) this is
   * (a*d + c*b) / (2*b*d). If both values are equal, the left value is returned.
   *
   * @param aLeft1 The left value of the interval
   * @param aRight1 The right value of the interval
   * @return The average of the two elements
   * @throws ArithmeticException if the resulting denominator overflows
   */
  static Rational mediant(Rational aLeft1, Rational aRight1) {
    // Equal inputs return the same instance without any arithmetic.
    if(aLeft1.equals(aRight1)) {
      return aLeft1;
    }

    long lB = aLeft1.denominator;
    long rD = aRight1.denominator;
    // 2 = space for the midpoint, 2 * bD * dD = total size
    long total = 2 * lB * rD;
    // Below 2^29 each, 2*lB*rD stays under 2^59 and cannot overflow. Otherwise the product is
    // divided back to detect overflow.
    if ((lB < LOW_LIMIT && rD < LOW_LIMIT)
        || !multiplyOverflows(total, 2 * lB, rD)) {
      long lA = aLeft1.numerator;
      long rC = aRight1.numerator;
      return new Rational(lA * rD + rC * lB, total);
    }

    // Dividing one denominator by the shared gcd makes total twice the least common multiple,
    // which retries with smaller numbers.
    long gcd = gcd(lB, rD);

    lB /= gcd;
    // 2 = space for the midpoint, 2 * bD * dD = total size
    total = 2 * lB * rD;
    if (multiplyOverflows(total, 2 * lB, rD)) {
      throw new ArithmeticException("Overflow for middle between " + aLeft1 + " and " + aRight1);
    }
    // rD is reduced only after total and the overflow check have used the full value.
    rD /= gcd;

    long lA = aLeft1.numerator;
    long rC = aRight1.numerator;
    long newNumerator = lA * rD + rC * lB;

    return new Rational(newNumerator, total);
  }

  /**
   * Return true if aX / aY != aZ
   */
  private static boolean multiplyOverflows(long aX, long aY, long aZ) {
    // Divides the product back by one factor; a mismatch means the long product wrapped. aY must
    // be non-zero.
    return aX / aY != aZ;
  }

  /**
   * Returns the midpoint between the two values. When going around 1 is the shorter way
   * between the values, the midpoint wraps around.
   * To avoid possible overflow, the implementation does not compute the average but only considers
   * the numerators and the denominators.
   *
   * @param aLeft1 The left value of the interval
   * @param aRight1 The right value of the interval
   * @return The element at the middle of the two elements.
   * @throws ArithmeticException if the resulting denominator overflows
   */
  static Rational midpoint(Rational aLeft1, Rational aRight1) {
    long lB = aLeft1.denominator;
    long rD = aRight1.denominator;

    // 2 = space for the midpoint, 2 * bD * dD = total size
    long total = 2 * lB * rD;
    if ((lB < LOW_LIMIT && rD < LOW_LIMIT)
        || !multiplyOverflows(total, 2 * lB, rD)) {
      long lA = aLeft1.numerator;
      long rC = aRight1.numerator;
      long leftDiff = rC * lB;
      long rightDiff = lA * rD;
      // Orders the two so that leftDiff is the smaller one.
      if (leftDiff > rightDiff) {
        long tmp = leftDiff;
        leftDiff = rightDiff;
        rightDiff = tmp;
      }
      long unsigned = leftDiff + total / 2 - rightDiff;
      if (Math.abs(unsigned) < Math.abs(leftDiff - rightDiff)) {
        leftDiff = leftDiff + total / 2;
      }
      long numerator = leftDiff + rightDiff;
      // Keeps the numerator at or below total, which the constructor requires.
      if (numerator > total) {
        numerator -= total;
      }
      return new Rational(numerator, total);
    }

    // get the greatest common divisor of elements
    long gcd = gcd(lB, rD);

    // Same gcd reduction as in mediant.
    lB /= gcd;
    // 2 = space for the midpoint, 2 * bD * dD = total size
    total = 2 * lB * rD;
    if (multiplyOverflows(total, 2 * lB, rD)) {
      throw new ArithmeticException("Overflow for middle between " + aLeft1 + " and " + aRight1);
    }
    rD /= gcd;

    long lA = aLeft1.numerator;
    long rC = aRight1.numerator;
    long leftDiff = rC * lB;
    long rightDiff = lA * rD;
    if (leftDiff > rightDiff) {
      long tmp = leftDiff;
      leftDiff = rightDiff;
      rightDiff = tmp;
    }
    long unsigned = leftDiff + total / 2 - rightDiff;
    if (Math.abs(unsigned) < Math.abs(leftDiff - rightDiff)) {
      leftDiff = leftDiff + total / 2;
    }
    long numerator = leftDiff + rightDiff;
    if (numerator > total) {
      numerator -= total;
    }

    return new Rational(numerator, total);
  }

  @Override
  public final boolean equals(Object o) {
    if(this == o) {
      return true;
    }
    if(o == null || getClass() != o.getClass()) {
      return false;
    }
    Rational oR = (Rational) o;
    // Values are always stored reduced, so comparing fields is comparing values.
    return numerator == oR.numerator && denominator == oR.denominator;
  }

  @Override
  public final int hashCode() {
    return cachedHash;
  }

  @Override
  public String toString() {
    return (numerator + "/" + denominator);
  }

  private int computeHash() {
    // Folds each long the way Long.hashCode does and combines them with 31. It is computed once
    // because the fields are final.
    int result = (int) (numerator ^ (numerator >>> 32));
    result = 31 * result + (int) (denominator ^ (denominator >>> 32));
    return result;
  }

  private static long gcd(long aNumber1, long aNumber2) {
    // Euclid's algorithm: gcd(a, 0) = a.
    if(aNumber2 == 0) {
      return aNumber1;
    } else {
      return gcd(aNumber2, aNumber1 % aNumber2);
    }
  }

  public int compareTo(Rational aRational) {
    // Compares by cross-multiplication; the result is exact only while both products fit in a
    // long. Example: 1/3 vs 1/2 compares 2 with 3 and gives -1.
    long l = numerator * aRational.denominator;
    long r = aRational.numerator * denominator;

    return l == r ? 0 : (l < r ? -1 : 1);
  }
}
