/*
 * Checks that the query builder percent-encodes a parameter value as UTF-8.
 */
package com.luciad.internal.io.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The query strings that the Fusion and JPIP clients build.
 */
class TLinQueryBuilderTest {

  @Test
  void nonAsciiValuesAreEncodedAsUtf8() {
    String query = TLinQueryBuilder.create().appendRequiredParameter("name", "Liège").build();
    // è is U+00E8, which UTF-8 encodes as the two bytes C3 A8.
    assertEquals("name=Li%C3%A8ge", query);
  }
}
