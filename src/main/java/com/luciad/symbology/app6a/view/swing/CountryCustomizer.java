package com.luciad.symbology.app6a.view.swing;

import com.luciad.util.ILcdStringTranslator;

import java.beans.Customizer;

/**
 * A {@link Customizer} implementation for the country modifier.
 */
class CountryCustomizer extends ModifierComboCustomizer {

  /**
   * Create a new {@code CountryCustomizer}.
   *
   * @param parentCustomizer The {@code Customizer} in which this subcustomizer is placed
   * @param stringTranslator The {@code ILcdStringTranslator} used to translate the modifier values
   */
  public CountryCustomizer(Customizer parentCustomizer,
                           ILcdStringTranslator stringTranslator) {
    // The name is looked up in APP-6A exactly as written, capital included; an unknown name makes
    // the superclass constructor throw.
    super(parentCustomizer, stringTranslator, "Country");
  }
}
