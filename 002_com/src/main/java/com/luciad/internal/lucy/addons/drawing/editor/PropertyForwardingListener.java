/*
 * Re-fires each property change of the wrapped panel on the CustomizerPanelWrapper with the same
 * name and values, except changesPending, which ChangesPendingListener handles separately.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyForwardingListener implements PropertyChangeListener {
  final CustomizerPanelWrapper panel;

  PropertyForwardingListener(CustomizerPanelWrapper aPanelWrapper) {
    panel = aPanelWrapper;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (!"changesPending".equals(evt.getPropertyName())) {
      panel.firePropertyChange(evt.getPropertyName(),
                               evt.getOldValue(),
                               evt.getNewValue());
    }
  }
}
