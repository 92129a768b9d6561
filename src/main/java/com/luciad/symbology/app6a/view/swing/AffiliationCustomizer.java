package com.luciad.symbology.app6a.view.swing;

import com.luciad.util.ILcdStringTranslator;

import java.beans.Customizer;

/**
 * A {@link Customizer} implementation for the affiliation modifier.
 */
class AffiliationCustomizer extends ModifierComboCustomizer {

  /**
   * Create a new {@code AffiliationCustomizer}.
   *
   * @param parentCustomizer The {@code Customizer} in which this subcustomizer is placed
   * @param stringTranslator The {@code ILcdStringTranslator} used to translate the modifier values
   */
  public AffiliationCustomizer(Customizer parentCustomizer,
                               ILcdStringTranslator stringTranslator) {
    // The name is looked up in APP-6A as given; an unknown name makes the superclass constructor
    // throw.
    super(parentCustomizer, stringTranslator, "affiliation");
  }
}
