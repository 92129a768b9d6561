/*
 * Restarts the panel's refresh timer when a layer reports a label change, so a burst of changes
 * yields one rebuild.
 */
package com.luciad.lucy.addons.previewer.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to label changes.
 */
class LabelChangeListener implements PropertyChangeListener {

  final PreviewAddOnPanel panel;

  LabelChangeListener(PreviewAddOnPanel pPanel) {
    panel = pPanel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    // A null event also counts as a change.
    if (event == null || "label".equals(event.getPropertyName())) {
      panel.refreshTimer.restart();
    }
  }
}
