/*
 * Combo-box panel bound to the "country" modifier; ModifierComboPanel supplies the listing,
 * syncing and editing of its values.
 */
package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.util.ILcdStringTranslator;

import java.beans.Customizer;

class CountryModifierPanel extends ModifierComboPanel {

  public CountryModifierPanel(Customizer aParentCustomizer, ILcdStringTranslator aStringTranslator) {
    super(aParentCustomizer, aStringTranslator, "country");
  }
}
