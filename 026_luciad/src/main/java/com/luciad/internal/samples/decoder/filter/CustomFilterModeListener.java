package com.luciad.internal.samples.decoder.filter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * When the filter mode changes refresh all buttons to make sure their enabled
 * state is updated.
 */
class CustomFilterModeListener implements PropertyChangeListener {

  final DepthFilterPanel owner;
  final CustomFilterButtonUpdater updater;

  CustomFilterModeListener(CustomFilterButtonUpdater updater, DepthFilterPanel owner) {
    this.updater = updater;
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Other model properties such as the category or settings do not change the enabled state, so
    // they are ignored.
    if ("customFilterMode".equals(evt.getPropertyName())) {
      updater.updateButtons();
    }
  }
}
