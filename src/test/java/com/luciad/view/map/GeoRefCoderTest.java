package com.luciad.view.map;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

/**
 * Parsing a GEOREF code with letters where the minute digits belong.
 */
class GeoRefCoderTest {

  @Test
  void nonDigitMinutesAreAParseError() {
    assertThrows(ParseException.class, () -> GeoRefCoder.parseGeoRef("MKPGab30"));
  }
}
