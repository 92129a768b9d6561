package com.luciad.internal.lucy.addons.geopackage;

import java.util.EventObject;

/**
 * Gets the results of a compression toggle to be added to the settings.
 */
class CompressionToggleListener extends CustomizerChangeListener {

  final AbstractGeoPackageOptionsPanel panel;

  CompressionToggleListener(AbstractGeoPackageOptionsPanel aPanel) {
    super(aPanel);
    panel = aPanel;
  }

  @Override
  public void onChange(EventObject aEvent) {
    // Stores the checkbox state even while the control is hidden for non-elevation models.
    panel.settings.setCompressionActive(panel.compressionCheck.isSelected());
  }

}
