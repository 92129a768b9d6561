/*
 * Parses a latitude and longitude pair that follows two leading spaces, then checks that the parse
 * position ends after the whole input, so the skipped whitespace is counted in the reported index.
 */
package com.luciad.internal.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.text.ParsePosition;
import java.util.Locale;
import org.junit.jupiter.api.Test;

/**
 * Parsing reports the index right after the parsed point, also when leading spaces were skipped.
 */
class LonLatPatternFormatTest {

  @Test
  void parseIndexCountsLeadingSpaces() {
    LonLatPatternFormat format = new LonLatPatternFormat("lat(+D),lon(+D)", Locale.US);
    ParsePosition position = new ParsePosition(0);
    assertNotNull(format.parseObject("  52,4", position));
    // The two spaces plus the four characters of 52,4 give index 6.
    assertEquals(6, position.getIndex());
  }
}
