/*
 * Calls refreshEnabled on the owning TimeRangeAction whenever the map component's
 * selectedLayersAsList property changes, so the action's enabled and visible state follows the
 * selection.
 */
package com.luciad.lucy.addons.previewer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SelectionChangeListener implements PropertyChangeListener {
  final TimeRangeAction owner;

  SelectionChangeListener(TimeRangeAction owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("selectedLayersAsList".equals(evt.getPropertyName())) {
      owner.refreshEnabled();
    }
  }
}
