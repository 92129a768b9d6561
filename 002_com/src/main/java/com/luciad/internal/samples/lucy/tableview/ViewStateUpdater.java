/*
 * Weak property listener that refreshes an AbstractSymbolAdapter when its scale, scaleX, scaleY,
 * worldOrigin or upVector property changes.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class ViewStateUpdater extends ALcdWeakPropertyChangeListener {
  ViewStateUpdater(AbstractSymbolAdapter aObject) {
    super(aObject);
  }

  protected void handleChange(AbstractSymbolAdapter aTarget, PropertyChangeEvent aEvent) {
    if ("scale".equals(aEvent.getPropertyName()) ||
        "worldOrigin".equals(aEvent.getPropertyName()) ||
        "scaleX".equals(aEvent.getPropertyName()) ||
        "scaleY".equals(aEvent.getPropertyName()) ||
        "upVector".equals(aEvent.getPropertyName())) {
      // With limitToView off, changes to these properties cause no refresh.
      if (aTarget.limitToView.isLimitToView()) {
        aTarget.refresh();
      }
    }
  }

  protected void propertyChangeImpl(Object aTarget, PropertyChangeEvent aEvent) {
    handleChange((AbstractSymbolAdapter) aTarget, aEvent);
  }
}
