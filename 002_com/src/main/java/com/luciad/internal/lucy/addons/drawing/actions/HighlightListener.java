/*
 * Forwards changes of a HighlightModel's highlightedValue property to the owning StyleActionBase
 * so it recomputes its active state; other property names are ignored.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class HighlightListener implements PropertyChangeListener {
  final StyleActionBase owner;

  HighlightListener(StyleActionBase aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("highlightedValue".equals(evt.getPropertyName())) {
      owner.updateActive();
    }
  }
}
