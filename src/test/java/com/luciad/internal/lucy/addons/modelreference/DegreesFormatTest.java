/*
 * Round-trips NaN through format and parseObject and expects a Number that is NaN again.
 */
package com.luciad.internal.lucy.addons.modelreference;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The plain degrees format shows "no value" (NaN) as empty text and reads empty text back as NaN.
 */
class DegreesFormatTest {

  @Test
  void emptyTextOfNaNParsesBackToNaN() throws Exception {
    DegreesFormat format = new DegreesFormat();

    // parseObject is the java.text.Format entry point and throws ParseException on failure, which
    // the test declares.
    Object parsed = format.parseObject(format.format(Double.NaN));

    assertTrue(Double.isNaN(((Number) parsed).doubleValue()));
  }
}
