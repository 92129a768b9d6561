package com.luciad.internal.samples.lucy.e;

import java.util.Locale;

/**
 * Converts strings to double number objects without loosing information.
 *
 *
 */
public class DoubleFormat extends NumberConverterFormat {

  public DoubleFormat() {
    this( null );
  }

  public DoubleFormat(Locale locale) {
    super( locale );
    // Formatting always shows at least one fraction digit, so 3 is shown as "3.0".
    getDelegate().setMinimumFractionDigits( 1 );
  }

  protected Double convert(Number parsedNumber) {
    // Every parsed number is accepted; large longs may lose precision when widened to double.
    return Double.valueOf( parsedNumber.doubleValue() );
  }
}
