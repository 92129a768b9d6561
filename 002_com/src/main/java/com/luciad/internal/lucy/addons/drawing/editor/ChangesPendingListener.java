/*
 * Marks the CustomizerPanelWrapper as having pending changes whenever the wrapped panel's
 * changesPending property becomes true.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ChangesPendingListener implements PropertyChangeListener {
  final CustomizerPanelWrapper panel;

  ChangesPendingListener(CustomizerPanelWrapper aPanelWrapper) {
    panel = aPanelWrapper;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Only a switch to true is mirrored; a change back to false is not passed on to the wrapper.
    if (Boolean.TRUE.equals(evt.getNewValue())) {
      panel.setChangesPending(true);
    }
  }
}
