/*
 * Customizer panel factory that accepts any DisplaySettings, subclasses included, and answers each
 * request with a new S52DisplaySettingsCustomizer built from the stored Lucy environment.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.DisplaySettings;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

/**
 * Customizer factory for display settings.
 */
class S52SettingsPanelFactory implements ILcyCustomizerPanelFactory {
  private final ILcyLucyEnv lucyEnv;
  S52SettingsPanelFactory( ILcyLucyEnv aLucyEnv ) {
    lucyEnv = aLucyEnv;
  }

  @Override
  public boolean canCreateCustomizerPanel( Object aObject ) {
    // The instanceof test also accepts S52SettingsDelegate, since it extends DisplaySettings.
    return aObject instanceof DisplaySettings;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel( Object aObject ) {
    S52DisplaySettingsCustomizer customizer = new S52DisplaySettingsCustomizer( lucyEnv, "" );
    return customizer;
  }
}
