/*
 * Restarts the panel's refresh timer when a model's begin or end date changes, so a burst of such
 * changes yields one menu rebuild.
 */
package com.luciad.lucy.addons.previewer.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to the global date range of a model.
 */
class DateRangeListener implements PropertyChangeListener {

  final PreviewAddOnPanel panel;

  DateRangeListener(PreviewAddOnPanel pPanel) {
    panel = pPanel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    // Names match ignoring case, and a null event also forces a refresh.
    if (event == null || "beginDate".equalsIgnoreCase(event.getPropertyName()) || "endDate".equalsIgnoreCase(event.getPropertyName())) {
      panel.refreshTimer.restart();
    }
  }
}
