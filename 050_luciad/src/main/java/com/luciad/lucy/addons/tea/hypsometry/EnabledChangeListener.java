/*
 * Mirrors changes of the owning LayerHypsometryAction's "enabled" property into its layer-usable
 * flag and ignores every other property name.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EnabledChangeListener implements PropertyChangeListener {

  final LayerHypsometryAction owner;

  EnabledChangeListener(LayerHypsometryAction aOwner) {
    owner = aOwner;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if ("enabled".equals(evt.getPropertyName())) {
      // The cast relies on the "enabled" value arriving as a Boolean.
      owner.setLayerUsable((Boolean) evt.getNewValue());
    }
  }
}
