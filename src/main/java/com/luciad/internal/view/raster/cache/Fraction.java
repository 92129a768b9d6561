/*
 * Exact fraction in the range 0..1, kept in lowest terms with a cached hash so it can serve as a
 * map key. add and middle both return the mean of two fractions over twice a common denominator.
 * Both check for long overflow first and retry with the least common multiple. compareTo orders by
 * cross-multiplication, and scale applies the fraction to a whole number.
 */
package com.luciad.internal.view.raster.cache;

class Fraction {

  static final int TWO_POW_30 = 1 << 30;
  static final int TWO_POW_29 = 1 << 29;

  private final long numerator;
  private final long denominator;
  private final int  hash;

  public Fraction( long numerator, long denominator ) {
    // Only 0 <= numerator <= denominator with a positive denominator is accepted; 0/5 reduces to
    // 0/1 because gcd(5, 0) is 5.
    if ( numerator < 0 || denominator <= 0 || numerator > denominator ) {
      throw new IllegalArgumentException( numerator + " " + denominator );
    }

    long gcd = gcd( denominator, numerator );
    this.numerator = numerator / gcd;
    this.denominator = denominator / gcd;
    this.hash = computeHash();
  }

  public long getNumerator() {
    return numerator;
  }

  public long getDenominator() {
    return denominator;
  }

  final long scale( long x ) {
    // The product is taken in long and the division in double, then truncated: 3/8 of 100 gives
    // 37.
    return (long) ( numerator * x / (double) denominator );
  }

  static Fraction add( Fraction f0, Fraction f1 ) {
    // Example: 1/4 and 1/2 give divisor 16 and numerator 1*2 + 1*4 = 6, reduced to 3/8, their
    // mean.
    if ( f0.equals( f1 ) ) {
      return f0;
    }
    long dividend0 = f0.denominator;
    long dividend1 = f1.denominator;

    long divisor = 2 * dividend0 * dividend1;
    // With both denominators below 2^29, 2 * d0 * d1 stays below 2^59; otherwise dividing the
    // product back shows whether it overflowed.
    if ( ( dividend0 < TWO_POW_29 && dividend1 < TWO_POW_29 ) || !overflows( divisor, 2 * dividend0, dividend1 ) ) {
      long num = f0.numerator * dividend1 + f1.numerator * dividend0;
      return new Fraction( num, divisor );
    }

    // Dividing one denominator by the gcd makes the divisor twice the least common multiple; the
    // other is divided only after the check, for scaling the numerators.
    long a = gcd( dividend0, dividend1 );
    dividend0 /= a;
    divisor = 2 * dividend0 * dividend1;

    if ( overflows( divisor, 2 * dividend0, dividend1 ) ) {
      throw new ArithmeticException( "Overflow for middle between " + f0 + " and " + f1 );
    }
    dividend1 /= a;

    long num = f0.numerator * dividend1 + f1.numerator * dividend0;
    return new Fraction( num, divisor );
  }

  private static boolean overflows( long x, long y, long z ) {
    return x / y != z;
  }

  static Fraction middle( Fraction f0, Fraction f1 ) {
    long dividend0 = f0.denominator;
    long dividend1 = f1.denominator;

    long divisor = 2 * dividend0 * dividend1;
    if ( ( dividend0 < TWO_POW_29 && dividend1 < TWO_POW_29 ) || !overflows( divisor, 2 * dividend0, dividend1 ) ) {
      return create( dividend0, f0.numerator, dividend1, f1.numerator, divisor );
    }

    long a = gcd( dividend0, dividend1 );
    dividend0 /= a;
    divisor = 2 * dividend0 * dividend1;

    if ( overflows( divisor, 2 * dividend0, dividend1 ) ) {
      throw new ArithmeticException( "Overflow for middle between " + f0 + " and " + f1 );
    }
    dividend1 /= a;
    return create( dividend0, f0.numerator, dividend1, f1.numerator, divisor );
  }

  private static Fraction create( long dividend0, long num0, long dividend1, long num1, long divisor ) {
    // Both numerators are scaled to half of divisor and ordered, so their sum over divisor is the
    // mean; middle(1/4, 1/2) gives 2 + 4 = 6 over 16, or 3/8.
    long longerNumerator = num0 * dividend1;
    long shorterNumerator = num1 * dividend0;

    if ( longerNumerator > shorterNumerator ) {
      long tmp = longerNumerator;
      longerNumerator = shorterNumerator;
      shorterNumerator = tmp;
    }

    long overflowDiff = longerNumerator + divisor - shorterNumerator;
    long noOverflowDiff = longerNumerator - shorterNumerator;

    if ( Math.abs( overflowDiff ) < Math.abs( noOverflowDiff ) ) {
      longerNumerator += divisor;
    }

    long num = longerNumerator + shorterNumerator;
    if ( num > divisor ) {
      num -= divisor;
    }

    return new Fraction( num, divisor );
  }

  @Override
  public final boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;

    Fraction a = (Fraction) o;
    return numerator == a.numerator && denominator == a.denominator;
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
    // Folds each long's high and low halves as Long.hashCode does and combines them with factor
    // 31.
    int result = (int) ( this.numerator ^ ( this.numerator >>> 32 ) );
    result = 31 * result + (int) ( denominator ^ ( denominator >>> 32 ) );
    return result;
  }

  private static long gcd( long x, long y ) {
    return y == 0 ? x : gcd( y, x % y );
  }

  public int compareTo( Fraction f ) {
    long n0 = numerator * f.denominator;
    long n1 = f.numerator * denominator;
    return n0 == n1 ? 0 : ( n0 < n1 ? -1 : 1 );
  }
}
