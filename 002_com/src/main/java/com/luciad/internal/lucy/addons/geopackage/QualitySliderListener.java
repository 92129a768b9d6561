/*
 * Stores the quality slider value in the panel's settings once the user finishes dragging.
 */
package com.luciad.internal.lucy.addons.geopackage;

import java.util.EventObject;

/**
 * Enables following changes made on the quality slider.
 */
class QualitySliderListener extends CustomizerChangeListener {

  final AbstractGeoPackageOptionsPanel panel;

  QualitySliderListener(AbstractGeoPackageOptionsPanel aPanel) {
    super(aPanel);
    panel = aPanel;
  }

  @Override
  public void onChange(EventObject aEvent) {
    // Events fired mid-drag are skipped; for example, releasing at 65 stores 0.65f.
    if (!panel.qualitySlider.getValueIsAdjusting()) {
      int value = panel.qualitySlider.getValue();
      panel.settings.setQuality(value / 100f);
    }
  }

}
