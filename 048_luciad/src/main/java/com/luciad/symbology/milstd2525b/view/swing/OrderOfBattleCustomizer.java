package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.util.ILcdStringTranslator;

import java.beans.Customizer;

/**
 * <p>Combo box customizer to display and modify the Order of Battle
 * of an MS2525b coded object.</p>
 */
class OrderOfBattleCustomizer extends ModifierComboPanel {

  /**
   * Initialises the combo box.
   *
   * @param parentCustomizer the parent customizer
   * @param stringTranslator the string translator
   */
  public OrderOfBattleCustomizer( Customizer parentCustomizer, ILcdStringTranslator stringTranslator ) {
    // The trailing string names the modifier that this combo edits.
    super( parentCustomizer, stringTranslator, "orderOfBattle" );
  }
}
