/*
 * Forwards property changes from the preview add-on to one TimeRangeAction, which re-evaluates its
 * enabled state only for "applicationPaneActive".
 */
package com.luciad.internal.lucy.addons.timerange;

import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class TimeRangeListener extends ALcdWeakPropertyChangeListener {

  public TimeRangeListener(TimeRangeAction aAction) {
    super(aAction);
  }

  protected void onPaneChanged(TimeRangeAction aAction, PropertyChangeEvent aEvent) {
    if ("applicationPaneActive".equals(aEvent.getPropertyName())) {
      aAction.updateEnabledState();
    }
  }

  protected void propertyChangeImpl(Object aO, PropertyChangeEvent aEvent) {
    // The cast holds because the constructor only accepts a TimeRangeAction.
    onPaneChanged((TimeRangeAction) aO, aEvent);
  }
}
