/*
 * Supplies customizer panels for the settings type declared by S52SettingsPanel, returning a new
 * S52SettingsPanel on each request whatever the source.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.addons.settings.S52SettingsPanel;
import com.luciad.lucy.gui.customizer.AbstractCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

class GeoTiffCustomizerPanelFactory extends AbstractCustomizerPanelFactory {

  GeoTiffCustomizerPanelFactory() {
    super(S52SettingsPanel.settingsType);
  }

  @Override
  public CustomizerPanel createCustomizerPanelImpl(Object aSource) {
    return new S52SettingsPanel();
  }
}
