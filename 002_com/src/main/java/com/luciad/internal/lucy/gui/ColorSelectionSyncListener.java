package com.luciad.internal.lucy.gui;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listen for any color change events on the underlying Color
 * and synchronize that change to the color selection
 * in the color chooser widget.
 */
class ColorSelectionSyncListener implements PropertyChangeListener {
  final ColorChooserPanel panel;

  ColorSelectionSyncListener(ColorChooserPanel panel) {
    this.panel = panel;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if ("color".equals(evt.getPropertyName())) {
      // The listeners are off while the selection model changes, so its change event cannot loop
      // back into the holder. They are reattached in finally even on an exception.
      panel.detachListeners();
      try {
        // if our color has changed, we must update
        // the widget to reflect that...
        panel.chooser.getSelectionModel().setSelectedColor(
            (Color) evt.getNewValue()
        );
      } finally {
        panel.attachListeners();
      }
    }
  }
}
