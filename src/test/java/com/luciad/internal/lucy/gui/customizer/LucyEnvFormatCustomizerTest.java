/*
 * Checks that the format customizer formats a distance exactly as the environment's default
 * distance format does.
 */
package com.luciad.internal.lucy.gui.customizer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.lucy.LucyEnvImpl;
import org.junit.jupiter.api.Test;

class LucyEnvFormatCustomizerTest {

  @Test
  void distancesAreFormattedAsTheyAre() {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    LucyEnvFormatCustomizer customizer = new LucyEnvFormatCustomizer(lucyEnv) {
      // Emptied so that only the formatting under test runs.
      @Override
      public void updateCustomizerPanelFromObject() {
      }
    };

    // Both sides format the same 157000.0, so the test doesn't depend on what the default format
    // looks like.
    assertEquals(lucyEnv.getDefaultDistanceFormat().format(157000.0), customizer.formatDistance(157000.0));
  }
}
