/*
 * Clears the ruler's points whenever the view reports a property change and refreshes the dialog
 * labels.
 */
package com.luciad.view.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RulerViewListener implements PropertyChangeListener {
  final RulerController owner;

  RulerViewListener(
      RulerController aOwner) {
    owner = aOwner;
  }

  /**
   * Listen to view change.
   *
   * @param aPCE PropertyChangeEvent
   */
  @Override
  public void propertyChange(PropertyChangeEvent aPCE) {
    owner.resetPoints();
    // After the reset every value is zero, so the labels read 0mm, 0mm and 0°.
    owner.updateSegmentLabel(owner.segmentDistance, null);
    owner.updateTotalLabel(owner.totalDistance + owner.segmentDistance, null);
    owner.updateAzimuthLabel(owner.azimuth, null);
  }
}
