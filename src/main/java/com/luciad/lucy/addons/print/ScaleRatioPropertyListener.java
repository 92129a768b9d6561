/*
 * Refreshes the scale text whenever the observed view reports a property whose name matches
 * scalePropertyName, compared without regard to case.
 */
package com.luciad.lucy.addons.print;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ScaleRatioPropertyListener implements PropertyChangeListener {

  final ScaleBarView scaleLabel;

  ScaleRatioPropertyListener(ScaleBarView aScaleLabel) {
    this.scaleLabel = aScaleLabel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    String propertyName = event.getPropertyName();
    if (propertyName.equalsIgnoreCase(scaleLabel.scalePropertyName)) {
      scaleLabel.updateText();
    }
  }

}
