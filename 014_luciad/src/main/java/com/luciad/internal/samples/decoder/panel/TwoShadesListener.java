/*
 * Passes each property change's new value, cast to Boolean, to the panel's renderer through
 * setTwoShades; any other value type throws ClassCastException.
 */
package com.luciad.internal.samples.decoder.panel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TwoShadesListener implements PropertyChangeListener {
  final DisplaySettingsPanel panel;

  TwoShadesListener(DisplaySettingsPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    panel.renderer.setTwoShades((Boolean)aEvt.getNewValue());
  }
}
