/*
 * Factory that Lucy's customizer machinery can use to create S57DisplaySettingsCustomizerPanel
 * instances. It only claims TLcdS52DisplaySettings objects.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;

/**
 * Creates customizer panels that allow customization of {@code TLcdS52DisplaySettings}.
 */
class S57DisplaySettingsCustomizerPanelFactory implements ILcyCustomizerPanelFactory {

  private final ILcyLucyEnv fLucyEnv;

  S57DisplaySettingsCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // An empty prefix is passed; the panel's constructor documents it as unused. The panel
    // receives its object later, through setObject.
    String prefix = "";
    return new S57DisplaySettingsCustomizerPanel(fLucyEnv, prefix);
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    return aObject instanceof TLcdS52DisplaySettings;
  }
}
