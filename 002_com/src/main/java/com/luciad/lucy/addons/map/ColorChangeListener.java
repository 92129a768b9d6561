/*
 * Marks the owning layer style panel as having pending changes whenever it receives a "color"
 * property change event, and ignores every other property name.
 */
package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ColorChangeListener implements PropertyChangeListener {
  final LayerStyleCustomizerPanel owner;

  ColorChangeListener(LayerStyleCustomizerPanel owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("color".equals(evt.getPropertyName())) {
      owner.setChangesPending(true);
    }
  }
}
