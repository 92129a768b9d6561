/*
 * Parses whole-number text into a Short; values outside the short range convert to null, so the
 * base parse fails.
 */
package com.luciad.internal.samples.lucy.e;

import java.util.Locale;

/**
 * Converts strings to short number objects without loosing information.
 *
 *
 */
public class ShortFormat extends NumberConverterFormat {

  public ShortFormat() {
    this( null );
  }

  public ShortFormat(Locale locale) {
    super( locale );
    getDelegate().setParseIntegerOnly( true );
  }

  protected Short convert(Number parsedNumber) {
    // Example: 40000 narrows to -25536, a mismatch, so null.
    if ( parsedNumber.longValue() == parsedNumber.shortValue() ) {
      return Short.valueOf( parsedNumber.shortValue() );
    }
    else {
      return null;
    }
  }
}
