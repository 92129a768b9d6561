/*
 * Relabels IconScalingPanel's world-size slider when the application settings report a change to
 * defaultUserDistanceUnit or defaultDistanceFormat; other property changes are ignored. Events
 * arrive through propertyChangeImpl of the WeakPropertyListener base, which is given the settings
 * and the panel.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.util.WeakPropertyListener;
import com.luciad.lucy.Settings;

import java.beans.PropertyChangeEvent;

class ScalingPropertyListener extends WeakPropertyListener<IconScalingPanel> {

  ScalingPropertyListener(Settings aOptions, IconScalingPanel aPanel) {
    super(aOptions, aPanel);
  }

  public void onUnitChanged(IconScalingPanel aPanel, PropertyChangeEvent aEvt) {
    if ("defaultUserDistanceUnit".equals(aEvt.getPropertyName()) || "defaultDistanceFormat".equals(aEvt.getPropertyName())) {
      aPanel.updateWorldSizeLabels();
    }
  }

  @Override
  public void propertyChangeImpl(IconScalingPanel aPanel, PropertyChangeEvent aEvt) {
    onUnitChanged(aPanel, aEvt);
  }
}
