/*
 * Offers the line-of-sight customizer for objects accepted by LosFormat.losModelFilter. Each call
 * builds a new LineOfSightCustomizer, whatever object is passed.
 */
package com.luciad.lucy.addons.tea.lineofsight;

class LosCustomizerPanelFactory implements com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory {

  final LosFormat losFormat;

  LosCustomizerPanelFactory(LosFormat losFormat) {
    this.losFormat = losFormat;
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    return losFormat.losModelFilter.accept(aObject);
  }

  @Override
  public com.luciad.lucy.gui.customizer.ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new LineOfSightCustomizer(losFormat.getLucyEnv(), losFormat.losModelFilter);
  }
}
