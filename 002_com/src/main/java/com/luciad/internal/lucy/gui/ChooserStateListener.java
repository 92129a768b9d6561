package com.luciad.internal.lucy.gui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listen for color chooser state changes and update our colorHolder property.
 */
class ChooserStateListener implements ChangeListener {
  final ColorChooserPanel panel;

  ChooserStateListener(ColorChooserPanel panel) {
    this.panel = panel;
  }

  public void stateChanged(ChangeEvent e) {
    // Detaching first keeps the holder's resulting "color" event from being pushed back into the
    // chooser. The finally block reattaches even if setColor throws.
    panel.detachListeners();
    try {
      // if we explicitly got an event about the selection
      // having changed, we must sync it to our model...
      panel.colorHolder.setColor(panel.chooser.getColor());
    } finally {
      panel.attachListeners();
    }
  }
}
