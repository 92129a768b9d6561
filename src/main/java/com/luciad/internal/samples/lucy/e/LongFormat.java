package com.luciad.internal.samples.lucy.e;

import java.util.Locale;

/**
 * Converts strings to long number objects without loosing information.
 *
 *
 */
public class LongFormat extends NumberConverterFormat {

  public LongFormat() {
    this( null );
  }

  public LongFormat(Locale locale) {
    super( locale );
    getDelegate().setParseIntegerOnly( true );
  }

  protected Long convert(Number parsedNumber) {
    // No range check is needed because NumberFormat already yields Long or Double values.
    return Long.valueOf( parsedNumber.longValue() );
  }
}
