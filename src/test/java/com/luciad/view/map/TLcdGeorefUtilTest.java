/*
 * Checks that georef2LonLat throws a ParseException for a code whose second letter names a
 * latitude band past the last one.
 */
package com.luciad.view.map;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

/**
 * Parsing a GEOREF code whose latitude band letter lies beyond the last band.
 */
class TLcdGeorefUtilTest {

  @Test
  void latitudeBandBeyondTheNorthPoleIsAParseError() {
    assertThrows(ParseException.class, () -> TLcdGeorefUtil.georef2LonLat("MNPA0000"));
  }
}
