/*
 * Forwards property changes to the TimeRangeAction handed to the base class. Only an
 * applicationPaneActive change makes the action refresh its enabled state; any other property is
 * ignored.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class ActivePaneListener extends ALcdWeakPropertyChangeListener<TimeRangeAction> {
  ActivePaneListener(TimeRangeAction obj) {
    super(obj);
  }

  protected void onPaneChanged(TimeRangeAction record, PropertyChangeEvent nuevo) {
    if ("applicationPaneActive".equals(nuevo.getPropertyName())) {
      record.refreshEnabled();
    }
  }

  @Override
  protected void propertyChangeImpl(TimeRangeAction target, PropertyChangeEvent nuevo) {
    onPaneChanged(target, nuevo);
  }
}
