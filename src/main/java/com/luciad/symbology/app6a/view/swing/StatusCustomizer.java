package com.luciad.symbology.app6a.view.swing;

import com.luciad.util.ILcdStringTranslator;

import java.beans.Customizer;

/**
 * <p>Customizer for the status modifier of APP-6 symbol codes.
 *
 */
class StatusCustomizer extends ModifierComboCustomizer {
  public StatusCustomizer(Customizer aParentCustomizer, ILcdStringTranslator aStringTranslator) {
    // Reuses the shared combo customizer for the modifier named "status".
    super(aParentCustomizer, aStringTranslator, "status");
  }
}
