/*
 * Listens on the style settings of a FixedOrPropertyPanel. While its reactToChanges flag is set,
 * each change re-selects the panel's mode with updating cleared, and the finally block restores
 * the flag even if selection throws.
 */
package com.luciad.lucy.gui.layerstyle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FixedOrPropertyListener implements PropertyChangeListener {
  final FixedOrPropertyPanel panel;

  FixedOrPropertyListener(FixedOrPropertyPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // re-select the mode with the updating flag switched off, restoring it afterwards
    if (panel.reactToChanges) {
      boolean aOldState = panel.updating;
      try {
        panel.updating = false;
        panel.selectDefaultMode();
      } finally {
        panel.updating = aOldState;
      }
    }
  }
}
