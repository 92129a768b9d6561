/*
 * When the maximum altitude check box toggles, stores its state and the field's current value in
 * the panel's working filter settings. It also enables the field only while the box is ticked.
 */
package com.luciad.lucy.addons.asterix;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class MaxAltitudeCheckListener implements ItemListener {

  final AltitudeFilterPanel panel;

  MaxAltitudeCheckListener( AltitudeFilterPanel aPanel ) {
    panel = aPanel;
  }

  @Override
  public void itemStateChanged( ItemEvent aItemEvent ) {
    panel.filterSettings.setMaximumAltitudeFilter( panel.maxAltitudeCheckBox.isSelected(), (Double) panel.maxAltitudeField.getValue() );
    panel.maxAltitudeField.setEnabled( panel.maxAltitudeCheckBox.isSelected() );
  }
}
