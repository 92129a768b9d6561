/*
 * Lets the environment create a DisplaySettingsCustomizerPanel for any TLcdS52DisplaySettings; the
 * add-on registers it during plugInto.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.lucy.ILcyLucyEnv;

/**
 * Provides a panel for customizing <code>TLcdS52DisplaySettings</code>.
 */
class DisplaySettingsCustomizerProvider implements com.luciad.lucy.gui.a.k {

  private final ILcyLucyEnv lucyEnv;

  DisplaySettingsCustomizerProvider(ILcyLucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    return aObject instanceof TLcdS52DisplaySettings;
  }

  @Override
  public com.luciad.lucy.gui.a.j createCustomizerPanel(Object aObject) {
    // aObject is not used here, so the new panel shows settings only once setObject is called on
    // it.
    return new DisplaySettingsCustomizerPanel(lucyEnv, "");
  }
}
