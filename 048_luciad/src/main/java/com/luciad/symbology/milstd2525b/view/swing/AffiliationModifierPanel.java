/*
 * Combo-box panel bound to the "affiliation" modifier; all listing, syncing and editing of values
 * comes from ModifierComboPanel.
 */
package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.util.ILcdStringTranslator;

import java.beans.Customizer;

class AffiliationModifierPanel extends ModifierComboPanel {

  public AffiliationModifierPanel(Customizer aParentCustomizer, ILcdStringTranslator aStringTranslator) {
    super(aParentCustomizer, aStringTranslator, "affiliation");
  }
}
