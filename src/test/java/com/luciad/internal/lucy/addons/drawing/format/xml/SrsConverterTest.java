/*
 * Checks that a short SRS string the converter does not know gives null rather than an exception.
 */
package com.luciad.internal.lucy.addons.drawing.format.xml;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class SrsConverterTest {

  @Test
  void shortUnknownSrsGivesNull() {
    assertNull(SrsConverter.fromSrs("abc"));
  }
}
