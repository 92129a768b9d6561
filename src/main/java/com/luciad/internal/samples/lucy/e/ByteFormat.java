/*
 * Parses whole-number text into a Byte; values outside the byte range convert to null, so the base
 * parse fails and restores the position.
 */
package com.luciad.internal.samples.lucy.e;

import java.util.Locale;

/**
 * Converts strings to byte number objects without loosing information.
 *
 *
 */
public class ByteFormat extends NumberConverterFormat {

  public ByteFormat() {
    this( null );
  }

  public ByteFormat(Locale locale) {
    super( locale );
    getDelegate().setParseIntegerOnly( true );
  }

  protected Byte convert(Number parsedNumber) {
    // Example: 300 narrows to 44, a mismatch, so null.
    if ( parsedNumber.longValue() == parsedNumber.byteValue() ) {
      return Byte.valueOf( parsedNumber.byteValue() );
    }
    else {
      return null;
    }
  }
}
