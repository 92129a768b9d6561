/*
 * Keeps an overlay sized to the shown label: on a preferredSize change it resizes the overlay and
 * revalidates it. It ignores all other properties.
 */
package com.luciad.internal.util;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class OverlayPropertyListener implements PropertyChangeListener {

  final InteractiveOverlay overlay;

  OverlayPropertyListener(InteractiveOverlay aOverlay) {
    overlay = aOverlay;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    if ("preferredSize".equals(event.getPropertyName())) {
      // The event source is cast to Component, so this listener may only be registered on
      // components.
      overlay.setSize(((Component) event.getSource()).getPreferredSize());
      overlay.revalidate();
    }
  }
}
