package com.luciad.internal.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listen for transparent color change events and forward it as color change events.
 */
class TransparentColorForwarder implements PropertyChangeListener {
  final ColorChooserPanel panel;

  TransparentColorForwarder(ColorChooserPanel panel) {
    this.panel = panel;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    // Passes old and new values through unchanged, so "color" listeners on the panel see the
    // transparent colour change.
    if ("transparentColor".equals(evt.getPropertyName())) {
      // forward transparentColor changes as color changes
      panel.firePropertyChange(
          "color",
          evt.getOldValue(),
          evt.getNewValue()
      );
    }
  }
}
