/*
 * Marks the owning PaintStyleCustomizer4 as having pending changes on every property change it
 * receives, whichever property changed.
 */
package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ChangesPendingListener implements PropertyChangeListener {
  final PaintStyleCustomizer4 owner;

  ChangesPendingListener(PaintStyleCustomizer4 owner) {this.owner = owner;}

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    owner.setChangesPending(true);
  }
}
