package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to a change of the formats in the Lucy environment to update the customizer panel.
 */
class FormatPropertyListener implements PropertyChangeListener {

  final AreaOfInterestCustomizer owner;

  FormatPropertyListener(AreaOfInterestCustomizer aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Only point and azimuth format changes trigger a refresh. The refresh re-applies the
    // environment formats to the fields.
    if ("defaultLonLatPointFormat".equals(evt.getPropertyName()) || "defaultAzimuthFormat".equals(evt.getPropertyName())) {
      owner.updateCustomizerPanelFromObject();
    }
  }
}
