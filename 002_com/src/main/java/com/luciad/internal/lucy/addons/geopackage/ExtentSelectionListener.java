package com.luciad.internal.lucy.addons.geopackage;

import java.util.EventObject;

/**
 * Listens to changes in the dropdown combo used to select the cropping mode.
 */
class ExtentSelectionListener extends CustomizerChangeListener {

  final AbstractGeoPackageOptionsPanel panel;

  ExtentSelectionListener(AbstractGeoPackageOptionsPanel aPanel) {
    super(aPanel);
    panel = aPanel;
  }

  @Override
  public void onChange(EventObject aEvent) {
    // The stored mode only takes effect with a GXY or Lightspeed view; getAreaOfInterest ignores
    // it otherwise.
    panel.settings.setExtentMode((AreaOfInterestMode) panel.croppingCombo.getSelectedItem());
  }

}
