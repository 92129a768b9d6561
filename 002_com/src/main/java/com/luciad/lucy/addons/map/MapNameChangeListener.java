/*
 * Marks one slave view as changed in the SlaveViewManager's model when the map it is registered on
 * reports a mapName change, so the model's listeners are notified.
 */
package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class MapNameChangeListener implements PropertyChangeListener {

  final SlaveViewManager manager;
  private final com.luciad.view.ILcdView view;

  public MapNameChangeListener(SlaveViewManager aSlaveViewManager, com.luciad.view.ILcdView aView) {
    manager = aSlaveViewManager;
    view = aView;
  }

  public void propertyChange(PropertyChangeEvent aEvent) {
    // A null property name also passes, because PropertyChangeEvent uses null to mean any property
    // may have changed.
    if (!"mapName".equals(aEvent.getPropertyName()) && aEvent.getPropertyName() != null) {
      return;
    }
    try (com.luciad.util.concurrent.TLcdLockUtil.Lock tr = com.luciad.util.concurrent.TLcdLockUtil.writeLock(manager.model)) {
      manager.model.elementChanged(view, 1);
    } finally {
      manager.model.fireCollectedModelChanges();
    }
  }
}
