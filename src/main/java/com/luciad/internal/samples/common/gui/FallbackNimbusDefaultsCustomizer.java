/*
 * Fills the defaults of Nimbus in two steps: first the shared Black Lime colors, then a logical
 * Dialog font of size 12 as the default font.
 */
package com.luciad.internal.samples.common.gui;

import java.awt.Font;

import javax.swing.UIDefaults;
import javax.swing.plaf.FontUIResource;

/**
 * The Black Lime defaults of Nimbus on the platforms other than those of
 * {@link com.luciad.util.Platform#isPlatformGroup2()}: the colors of
 * {@link NimbusDefaultsCustomizer}, with the logical Dialog font as the default font instead of
 * the system font that Nimbus looks up there.
 */
public final class FallbackNimbusDefaultsCustomizer {

  private FallbackNimbusDefaultsCustomizer() {
  }

  /**
   * @param aDefaults the defaults of the Nimbus look and feel being initialized
   */
  public static void customize(UIDefaults aDefaults) {
    // The colors come first; the font is put afterwards on its own key.
    NimbusDefaultsCustomizer.customize(aDefaults);
    // As a FontUIResource the font counts as a look-and-feel value, so Swing replaces it on
    // components when the look and feel changes.
    aDefaults.put("defaultFont", new FontUIResource(Font.DIALOG, Font.PLAIN, 12));
  }
}
