package com.luciad.internal.lucy.format;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

// Disposes the refresher when the icon property of the layer changes outside a refresh.
class IconChangeListener implements PropertyChangeListener {

  final DeferredRefresher owner;

  IconChangeListener(DeferredRefresher layerRefresher) {
    owner = layerRefresher;
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    // Only icon changes made outside runRefresh count. After dispose, source changes no longer
    // restart the timer.
    if (owner.listening && "icon".equals(e.getPropertyName())) {
      owner.dispose();
    }
  }
}
