/*
 * On each new value of the minimum altitude field, stores it with the check box state in the
 * panel's working filter settings; the shared settings change only on applyChanges.
 */
package com.luciad.lucy.addons.asterix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class MinAltitudeValueListener implements PropertyChangeListener {

  final AltitudeFilterPanel panel;

  MinAltitudeValueListener( AltitudeFilterPanel aPanel ) {
    panel = aPanel;
  }

  @Override
  public void propertyChange( PropertyChangeEvent aPropertyChangeEvent ) {
    panel.filterSettings.setMinimumAltitudeFilter( panel.minAltitudeCheckBox.isSelected(), (Double) panel.minAltitudeField.getValue() );
  }
}
