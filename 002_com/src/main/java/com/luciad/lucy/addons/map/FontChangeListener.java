/*
 * Marks the owning layer style panel as having pending changes whenever it receives a "font"
 * property change event, and ignores every other property name.
 */
package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FontChangeListener implements PropertyChangeListener {
  final LayerStyleCustomizerPanel owner;

  FontChangeListener(LayerStyleCustomizerPanel owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("font".equals(evt.getPropertyName())) {
      owner.setChangesPending(true);
    }
  }
}
