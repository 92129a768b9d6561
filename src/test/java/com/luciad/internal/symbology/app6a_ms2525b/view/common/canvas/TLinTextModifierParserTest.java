/*
 * Passes parseLabels a text whose bracketed condition never ends and expects
 * IllegalArgumentException; the two-second timeout turns an endless scan into a failure.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.canvas;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;
import org.junit.jupiter.api.Test;

/**
 * Malformed label texts are rejected.
 */
class TLinTextModifierParserTest {

  @Test
  void conditionWithoutEndIsRejected() {
    assertTimeoutPreemptively(Duration.ofSeconds(2), () -> assertThrows(IllegalArgumentException.class,
        () -> TLinTextModifierParser.parseLabels(null, null, "x\n[StartAngle|y", null, null)));
  }
}
