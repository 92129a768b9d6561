/*
 * On each new value of the maximum altitude field, stores it with the check box state in the
 * panel's working filter settings; the shared settings change only on applyChanges.
 */
package com.luciad.lucy.addons.asterix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class MaxAltitudeValueListener implements PropertyChangeListener {

  final AltitudeFilterPanel panel;

  MaxAltitudeValueListener( AltitudeFilterPanel aPanel ) {
    panel = aPanel;
  }

  @Override
  public void propertyChange( PropertyChangeEvent aPropertyChangeEvent ) {
    panel.filterSettings.setMaximumAltitudeFilter( panel.maxAltitudeCheckBox.isSelected(), (Double) panel.maxAltitudeField.getValue() );
  }
}
