package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.ILcyLucyEnv;

/**
 * Refreshes the panel when the customizer panel is updated from its object.
 */
class PanelRefresher extends PanelRefreshBase {

  /**
   * This panel's refreshPanel runs each time the base asks for an update from the object.
   */
  final LayerBasedCustomizerPanel panel;

  PanelRefresher(LayerBasedCustomizerPanel panel, ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
    this.panel = panel;
  }

  @Override
  public void updateCustomizerPanelFromObject() {
    panel.refreshPanel();
  }
}
