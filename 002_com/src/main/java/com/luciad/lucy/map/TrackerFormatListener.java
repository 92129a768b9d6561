/*
 * Watches the Lucy environment and pushes a changed point format or model reference into the
 * tracker, which then reformats its text and fires its own event.
 */
package com.luciad.lucy.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TrackerFormatListener implements PropertyChangeListener {

  final CoordinateTracker owner;
  
  TrackerFormatListener(CoordinateTracker owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    // Property names are matched ignoring case.
    if ("defaultLonLatPointFormat".equalsIgnoreCase(e.getPropertyName())) {
      owner.setLonLatFormat(owner.fLucyEnv.getCoordinateFormat());
    } else if ("defaultModelReference".equalsIgnoreCase(e.getPropertyName())) {
      owner.setDefaultModelReference(owner.fLucyEnv.getModelReference());
    }
  }
  
}
