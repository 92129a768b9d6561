/*
 * Style listener that rereads the panel's properties from its bindings when a style changes, only
 * while the panel is active, and mutes the panel during the refresh so the resulting property
 * edits are not written back.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class WeakStyleListener extends ALcdWeakPropertyChangeListener {

  WeakStyleListener(AbstractStylePanel p) {
    super(p);
  }

  protected void onPropertyChanged(AbstractStylePanel handler, PropertyChangeEvent event) {
    if (handler.active) {
      handler.active = false;
      try {
        handler.refreshProperties();
      } finally {
        // active is set to true afterwards; it was true on entry, since the refresh only runs
        // then.
        handler.active = true;
      }
    }
  }

  protected void propertyChangeImpl(Object obj, PropertyChangeEvent event) {
    onPropertyChanged((AbstractStylePanel) obj, event);
  }
}
