/*
 * Builds tabbed customizer panels for objects accepted by PimTrackObjectFilter: a general
 * properties tab, a track object editor tab and, when requested at construction, an MS2525b symbol
 * tab. Callers are expected to check canCreateCustomizerPanel first, because createCustomizerPanel
 * rejects any other object with an IllegalArgumentException.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.propertyeditor.TabbedCustomizerPanel;

/**
 * Creates a tabbed customizer panel for {@link PimTrajectory trajectories}.
 */
class PimCustomizerPanelFactory implements Action2 {

  /**
   * One static filter both decides acceptance here and is handed to each panel created, so the
   * factory and its panels judge objects the same way.
   */
  private static final PimTrackObjectFilter pimModelFilter = new PimTrackObjectFilter();

  private ILcyLucyEnv fLucyEnv;
  private boolean withSimulatorPanel;

  public PimCustomizerPanelFactory(ILcyLucyEnv aEnv, boolean aWithSimulatorPanel) {
    fLucyEnv = aEnv;
    withSimulatorPanel = aWithSimulatorPanel;
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    return pimModelFilter.accept(aObject);
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    if (!canCreateCustomizerPanel(aObject)) {
      throw new IllegalArgumentException("Can't create customizer.");
    }
    TabbedCustomizerPanel customizer = new TabbedCustomizerPanel();
    customizer.addCustomizerPanel(new PIMGeneralPropertiesPanel(pimModelFilter, fLucyEnv));
    customizer.addCustomizerPanel(new TrackObjectEditor(fLucyEnv, pimModelFilter));
    if (withSimulatorPanel) {
      customizer.addCustomizerPanel(new MS2525bCustomizer(pimModelFilter));
    }
    return customizer;
  }
}
