/*
 * Weak property listener that moves the adapter's worldTransformListener from the old b_2 value to
 * the new one whenever viewXYZWorldTransformation changes. Each instanceof check also rules out
 * null. So when no transformation was set before, the listener is only added, and when the
 * transformation is cleared, it is only removed.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.view.lightspeed.b.b_2;

import java.beans.PropertyChangeEvent;

class WorldTransformBinder extends ALcdWeakPropertyChangeListener {
  WorldTransformBinder(AbstractSymbolAdapter aObject) {
    super(aObject);
  }

  protected void handleChange(AbstractSymbolAdapter aTarget, PropertyChangeEvent aEvent) {
    if ("viewXYZWorldTransformation".equals(aEvent.getPropertyName())) {
      if (aEvent.getOldValue() instanceof b_2) {
        ((b_2) aEvent.getOldValue()).removePropertyChangeListener(aTarget.worldTransformListener);
      }
      if (aEvent.getNewValue() instanceof b_2) {
        ((b_2) aEvent.getNewValue()).addPropertyChangeListener(aTarget.worldTransformListener);
      }
    }
  }

  protected void propertyChangeImpl(Object aTarget, PropertyChangeEvent aEvent) {
    handleChange((AbstractSymbolAdapter) aTarget, aEvent);
  }
}
