/*
 * Copies the crop mode picked in the panel's combo box into that panel's export state on each user
 * change.
 */
package com.luciad.internal.lucy.addons.geopackage;

import java.awt.AWTEvent;

class CropModeListener extends GeoPackageOptionsPanelBase.AbstractStateListener {

  private final GeoPackageOptionsPanelBase panel;

  CropModeListener(GeoPackageOptionsPanelBase panel) {
    // Binds the inner listener to this panel, so its updating flag and pending-changes marker are
    // that panel's.
    panel.super();
    this.panel = panel;
  }

  @Override
  public void onChange(AWTEvent e) {
    panel.state.setCropMode((GeoPackageExportState.CropMode) panel.cropCombo.getSelectedItem());
  }
}
