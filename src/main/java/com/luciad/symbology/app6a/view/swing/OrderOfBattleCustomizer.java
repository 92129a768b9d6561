package com.luciad.symbology.app6a.view.swing;

import com.luciad.util.ILcdStringTranslator;

import java.beans.Customizer;

/**
 * <p>Customizer for the order of battle field of APP-6 symbol codes.
 */
class OrderOfBattleCustomizer extends ModifierComboCustomizer {
  public OrderOfBattleCustomizer(Customizer aParentCustomizer, ILcdStringTranslator aStringTranslator) {
    // Reuses the shared combo customizer for the modifier named "orderOfBattle".
    super(aParentCustomizer, aStringTranslator, "orderOfBattle");
  }
}
