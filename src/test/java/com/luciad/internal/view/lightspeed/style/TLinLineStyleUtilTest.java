/*
 * Dashes of 2.5 units, which do not fit a 16-bit pattern, give null instead of a pattern.
 */
package com.luciad.internal.view.lightspeed.style;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * Turning a Java2D dash array into a 16-bit GL stipple pattern.
 */
class TLinLineStyleUtilTest {

  @Test
  void fractionalDashesThatDoNotFitGiveNoPattern() {
    assertNull(TLinLineStyleUtil.dashToGLPattern(new float[]{2.5f, 2.5f}, 0));
  }
}
