/*
 * Parses text into a Float and formats with at least one fraction digit; values beyond the largest
 * finite float magnitude are rejected.
 */
package com.luciad.internal.samples.lucy.e;

import java.util.Locale;

/**
 * Converts strings to float number objects without loosing information.
 *
 *
 */
public class FloatFormat extends NumberConverterFormat {

  private static double minFloat = -Float.MAX_VALUE;
  private static double maxFloat = Float.MAX_VALUE;

  public FloatFormat() {
    this( null );
  }

  public FloatFormat(Locale locale) {
    super( locale );
    getDelegate().setMinimumFractionDigits( 1 );
  }

  protected Float convert(Number parsedNumber) {
    double value = parsedNumber.doubleValue();
    // Example: a parsed 1e39 lies above maxFloat, so null; in-range values are cast to float.
    if ( ( value < minFloat ) || ( value > maxFloat ) ) {
      return null;
    }
    else {
      return Float.valueOf( (float) value );
    }
  }
}
