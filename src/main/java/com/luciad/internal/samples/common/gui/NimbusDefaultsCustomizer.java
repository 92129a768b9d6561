/*
 * Writes the Black Lime palette into the primary and secondary color keys of a Nimbus defaults
 * table. Nimbus derives the colors of its components from these keys, so only a handful of entries
 * restyle every component.
 */
package com.luciad.internal.samples.common.gui;

import com.luciad.internal.samples.common.gui.blacklime.BlackLimePalette;

import javax.swing.UIDefaults;

/**
 * Puts the colors of the Black Lime theme into the primary and secondary colors of Nimbus, from
 * which Nimbus derives the colors of all its components: dark controls and backgrounds, light
 * text, lime focus and blue selection.
 */
public final class NimbusDefaultsCustomizer {

  private NimbusDefaultsCustomizer() {
  }

  /**
   * @param aDefaults the defaults of the Nimbus look and feel being initialized
   */
  public static void customize(UIDefaults aDefaults) {
    // The table must be the one of the Nimbus look and feel while it is initialized. Values put
    // there later are not picked up by component colors already derived from these keys.
    aDefaults.put("control", BlackLimePalette.DARK);
    aDefaults.put("nimbusBase", BlackLimePalette.SLATE_DARK);
    aDefaults.put("nimbusBlueGrey", BlackLimePalette.GRAY_BLUE);
    aDefaults.put("nimbusLightBackground", BlackLimePalette.DARK_MEDIUM);
    aDefaults.put("info", BlackLimePalette.STEEL);
    aDefaults.put("text", BlackLimePalette.WHITE);
    aDefaults.put("nimbusDisabledText", BlackLimePalette.GRAY_LIGHT);
    aDefaults.put("nimbusFocus", BlackLimePalette.LIME);
    // Selection background and selection share the same blue, and the text and selected text share
    // white, so selected and unselected text look alike in weight.
    aDefaults.put("nimbusSelectionBackground", BlackLimePalette.BLUE);
    aDefaults.put("nimbusSelectedText", BlackLimePalette.WHITE);
    aDefaults.put("nimbusSelection", BlackLimePalette.BLUE);
    aDefaults.put("nimbusInfoBlue", BlackLimePalette.BLUE);
    aDefaults.put("nimbusRed", BlackLimePalette.RED_BROWN);
  }
}
