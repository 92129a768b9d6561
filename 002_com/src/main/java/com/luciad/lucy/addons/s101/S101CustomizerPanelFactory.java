package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.b.m;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;

/**
 * Factory for the panel that allows the users to change the S-101 display settings.
 */
class S101CustomizerPanelFactory implements ILcyCustomizerPanelFactory {
  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    return aObject instanceof m;
  }

  @Override
  public com.luciad.lucy.gui.customizer.ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // A fresh panel is made for every request, and the argument is not used.
    return new TLcyS101DisplaySettingsCustomizerPanel();
  }
}
