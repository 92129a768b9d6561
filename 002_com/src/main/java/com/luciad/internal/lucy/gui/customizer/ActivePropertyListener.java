/*
 * Refreshes the owning panel's controls when one of its models reports an "active" change, but not
 * while the panel is refreshing its controls itself or has notifications switched off.
 */
package com.luciad.internal.lucy.gui.customizer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ActivePropertyListener implements PropertyChangeListener {

  final LayerPropertiesPanel owner;

  ActivePropertyListener(LayerPropertiesPanel owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    if (!owner.updatingControls && owner.notifyEnabled) {
      if ("active".equals(e.getPropertyName())) {
        owner.updateCustomizerPanelFromObject();
      }
    }
  }
}
