/*
 * Copies the image format chosen in the combo into the panel's current export settings whenever
 * the customizer reports a change.
 */
package com.luciad.internal.lucy.addons.geopackage;

import java.util.EventObject;

/**
 * Detects changes in the format selection combo.
 */
class ImageFormatListener extends CustomizerChangeListener {

  final AbstractGeoPackageOptionsPanel panel;

  ImageFormatListener(AbstractGeoPackageOptionsPanel aPanel) {
    super(aPanel);
    panel = aPanel;
  }

  @Override
  public void onChange(EventObject aEvent) {
    // The cast holds because the combo holds GeoPackageImageFormat constants only.
    panel.settings.setImageFormat((GeoPackageImageFormat) panel.imageFormatCombo.getSelectedItem());
  }

}
