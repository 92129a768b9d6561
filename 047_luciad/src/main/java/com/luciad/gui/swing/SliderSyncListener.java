/*
 * Keeps the transparency panel in step with the holder. An "object" or unspecified change sets the
 * slider to 255 minus the map's master opacity, and an "enabled" change refreshes the panel's
 * enabled state.
 */
package com.luciad.gui.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SliderSyncListener implements PropertyChangeListener {
  final TransparencyPanel panel;

  SliderSyncListener(TransparencyPanel panel) {
    this.panel = panel;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if ((evt.getPropertyName() == null || "object".equals(evt.getPropertyName())) && panel.editor.getColorMap() != null) {
      panel.slider.setValue(255 - panel.editor.getColorMap().getMasterOpacity());
    }

    if ("enabled".equals(evt.getPropertyName())) {
      panel.updateEnabled();
    }
  }
}
