/*
 * Supplies the aircraft performance customizer panel. One shared filter is passed both to the base
 * class and to every panel it creates, and the stored Lucy env is handed to each panel.
 */
package com.luciad.lucy.addons.aps;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.propertyeditor.BaseCustomizerProvider;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.util.ILcdFilter;

/**
 * Provides the customizer panel to edit aircraft performance settings.
 */
class AircraftPerformanceCustomizerProvider
    extends BaseCustomizerProvider {

  private static final ILcdFilter settingsContext = new Identity();

  private final ILcyLucyEnv lucy;

  public AircraftPerformanceCustomizerProvider(ILcyLucyEnv aEnv) {
    super(settingsContext);
    lucy = aEnv;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanelImpl(Object aBusinessObject) {
    // Creates a new panel on each call.
    return new AircraftPerformancePanel(settingsContext, lucy);
  }
}
