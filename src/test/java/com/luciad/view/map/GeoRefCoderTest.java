/*
 * Checks that parseGeoRef rejects a code with letters where the minute digits go, and that it
 * parses the north pole code built by formatGeoRef.
 */
package com.luciad.view.map;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

/**
 * Parsing a GEOREF code with letters where the minute digits belong, and the code of the north pole.
 */
class GeoRefCoderTest {

  @Test
  void nonDigitMinutesAreAParseError() {
    assertThrows(ParseException.class, () -> GeoRefCoder.parseGeoRef("MKPGab30"));
  }

  @Test
  void northPoleCodeParses() throws ParseException {
    // The test passes as long as parsing throws nothing; the parsed value is not checked.
    GeoRefCoder.parseGeoRef(GeoRefCoder.formatGeoRef(10, 90, 0));
  }
}
