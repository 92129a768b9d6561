/*
 * Checks a lon-lat text parser on degree, minute and second layouts with N, S, E or W suffixes, on
 * signed text with degree, minute and second marks, and on text with a stray character.
 */
package com.luciad.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class TLcdLonLatParserTest {

  private final TLcdLonLatParser fParser = new TLcdLonLatParser();

  @Test
  void cardinalSuffixLayoutsGiveSignedDegrees() {
    // 5030.5N is 50 degrees and 30.5 minutes: 50 + 30.5 / 60 = 50.508333.
    assertEquals( 50.5083333, fParser.latddmmssAsDouble( "5030.5N" ), 1e-6 );
    // The longitude layout takes three digits of degrees (050), then minutes and seconds, and W
    // makes the value negative.
    assertEquals( -( 50 + 30 / 60.0 + 45.5 / 3600.0 ), fParser.londdmmssAsDouble( "0503045.5W" ), 1e-9 );
    assertEquals( 123.25, fParser.londdmmssAsDouble( "123.25E" ), 1e-9 );
  }

  @Test
  void markersAndSignAreReadWithoutSuffix() {
    // The degree sign, minute mark and second mark split the value, and the leading minus negates
    // the whole value, not just the degrees.
    assertEquals( -( 12 + 30 / 60.0 + 36 / 3600.0 ), fParser.ordinateAsDouble( "-12\u00b030'36\"" ), 1e-9 );
    assertEquals( -50.5, fParser.ordinateAsDouble( "-50.5" ), 1e-9 );
  }

  @Test
  void malformedDigitsAreRefused() {
    assertThrows( NumberFormatException.class, () -> fParser.ordinateAsDouble( "50x0.5N" ) );
  }
}
