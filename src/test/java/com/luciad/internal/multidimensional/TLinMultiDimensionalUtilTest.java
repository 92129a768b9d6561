/*
 * Parsing free text as a Date dimension value must throw a ParseException.
 */
package com.luciad.internal.multidimensional;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import java.text.ParseException;
import java.util.Date;

/**
 * Dimension values that are no date are refused.
 */
class TLinMultiDimensionalUtilTest {

  @Test
  void textThatIsNoDateIsAParseError() {
    // The second argument is null, so the text alone causes the failure.
    assertThrows(ParseException.class, () -> TLinMultiDimensionalUtil.parseDimensionValue(Date.class, null, "yesterday"));
  }
}
