/*
 * Keeps a FeatureTreeTableModel's hide-empty flag in step with its customizer and rebuilds the
 * tree on each change.
 */
package com.luciad.internal.samples.lucy.treetableview;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener to indicate flag changes
 */
class HideEmptyListener implements PropertyChangeListener {
  final FeatureTreeTableModel owner;

  HideEmptyListener(FeatureTreeTableModel aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // The event's new value must be a Boolean. The flag is set before updateModel runs, so the
    // rebuild already uses it.
    owner.hideEmptyNodes = ((Boolean) aEvent.getNewValue()).booleanValue();
    owner.updateModel();
  }
}
