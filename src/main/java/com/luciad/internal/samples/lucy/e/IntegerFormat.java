/*
 * Parses whole-number text into an Integer; values outside the int range convert to null, so the
 * base parse fails.
 */
package com.luciad.internal.samples.lucy.e;

import java.util.Locale;

/**
 * Converts strings to integer number objects without loosing information.
 *
 *
 */
public class IntegerFormat extends NumberConverterFormat {

  public IntegerFormat() {
    this( null );
  }

  public IntegerFormat(Locale locale) {
    super( locale );
    getDelegate().setParseIntegerOnly( true );
  }

  protected Integer convert(Number parsedNumber) {
    // Example: 3000000000 narrows to a different int, so null.
    if ( parsedNumber.longValue() == parsedNumber.intValue() ) {
      return Integer.valueOf( parsedNumber.intValue() );
    }
    else {
      return null;
    }
  }

}
