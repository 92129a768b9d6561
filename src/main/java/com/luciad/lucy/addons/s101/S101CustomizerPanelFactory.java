/*
 * Offers a customizer panel for any DisplaySettings object. createCustomizerPanel ignores its
 * argument, so the caller must still set the object on the new panel it returns.
 */
package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;

class S101CustomizerPanelFactory implements ILcyCustomizerPanelFactory {

  @Override
  public boolean canCreateCustomizerPanel(Object object) {
    return object instanceof DisplaySettings;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object object) {
    return new TLcyS101DisplaySettingsCustomizerPanel();
  }

}
