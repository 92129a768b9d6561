/*
 * Relays customizer property events to the panel. Edits of the code, the text modifiers or the
 * style mark changes as pending, and changes in selection validity are fired again by the panel.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class MS2525bCustomizerPropertyListener implements PropertyChangeListener {

  final MS2525bCustomizerPanel panel;

  MS2525bCustomizerPropertyListener(MS2525bCustomizerPanel panel) {
    this.panel = panel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if (aEvent.getPropertyName().equals("MS2525bCode") ||
        aEvent.getPropertyName().equals("textModifier") ||
        aEvent.getPropertyName().equals("MS2525bStyle")) {
      // Edits that arrive while the panel has no object are ignored.
      if (panel.getObject() != null) {
        panel.setChangesPending(true);
      }
    } else if (aEvent.getPropertyName().equals("selectionOk")) {
      panel.firePropertyChange(aEvent.getPropertyName(), aEvent.getOldValue(), aEvent.getNewValue());
    }
  }
}
