package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.util.ILcdStringTranslator;

import java.beans.Customizer;

/**
 * <p>Combo box customizer to display and modify the Status
 * of an MS2525b coded object.</p>
 */
class StatusCustomizer extends ModifierComboPanel {

  /**
   * Initialises the combo box.
   *
   * @param parentCustomizer the parent customizer
   * @param stringTranslator the string translator
   */
  public StatusCustomizer( Customizer parentCustomizer, ILcdStringTranslator stringTranslator ) {
    // The trailing string names the modifier that this combo edits.
    super( parentCustomizer, stringTranslator, "status" );
  }
}
