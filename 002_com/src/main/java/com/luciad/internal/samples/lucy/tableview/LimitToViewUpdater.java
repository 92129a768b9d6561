/*
 * Weak property listener that refreshes an AbstractSymbolAdapter when a limitToView property
 * change arrives. propertyChangeImpl receives the adapter from ALcdWeakPropertyChangeListener and
 * passes it on to handleChange.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class LimitToViewUpdater extends ALcdWeakPropertyChangeListener {
  protected LimitToViewUpdater(AbstractSymbolAdapter aObject) {
    super(aObject);
  }

  protected void handleChange(AbstractSymbolAdapter aTarget, PropertyChangeEvent aEvent) {
    if ("limitToView".equals(aEvent.getPropertyName())) {
      aTarget.refresh();
    }
  }

  protected void propertyChangeImpl(Object aTarget, PropertyChangeEvent aEvent) {
    handleChange((AbstractSymbolAdapter) aTarget, aEvent);
  }
}
