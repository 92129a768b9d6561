/*
 * Copies the elevation tile format chosen in the combo into the panel's current settings whenever
 * the customizer reports a change.
 */
package com.luciad.internal.lucy.addons.geopackage;

import java.util.EventObject;

/**
 * Detects changes in the tile format selection combo.
 */
class TileFormatListener extends CustomizerChangeListener {

  final AbstractGeoPackageOptionsPanel panel;

  TileFormatListener(AbstractGeoPackageOptionsPanel aPanel) {
    super(aPanel);
    panel = aPanel;
  }

  @Override
  public void onChange(EventObject aEvent) {
    panel.settings.setTileFormat((TileImageFormat) panel.tileFormatCombo.getSelectedItem());
  }

}
