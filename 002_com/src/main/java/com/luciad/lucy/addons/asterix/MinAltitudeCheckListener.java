/*
 * When the minimum altitude check box toggles, stores its state and the field's current value in
 * the panel's working filter settings. It also enables the field only while the box is ticked.
 */
package com.luciad.lucy.addons.asterix;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class MinAltitudeCheckListener implements ItemListener {

  final AltitudeFilterPanel panel;

  MinAltitudeCheckListener( AltitudeFilterPanel aPanel ) {
    panel = aPanel;
  }

  @Override
  public void itemStateChanged( ItemEvent aItemEvent ) {
    panel.filterSettings.setMinimumAltitudeFilter( panel.minAltitudeCheckBox.isSelected(), (Double) panel.minAltitudeField.getValue() );
    panel.minAltitudeField.setEnabled( panel.minAltitudeCheckBox.isSelected() );
  }
}
