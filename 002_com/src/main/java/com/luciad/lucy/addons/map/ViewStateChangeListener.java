/*
 * Turns change events from one slave view into a synthetic "changeEvent" property change on the
 * manager, so they follow the same delayed update path as property changes. The view is held
 * weakly, and once it is collected, events are ignored.
 */
package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.lang.ref.WeakReference;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ViewStateChangeListener implements ChangeListener {
  final SlaveViewManager manager;
  private WeakReference<com.luciad.view.ILcdView> viewRef;

  public ViewStateChangeListener(SlaveViewManager aSlaveViewManager, com.luciad.view.ILcdView aView) {
    manager = aSlaveViewManager;
    viewRef = new WeakReference<>(aView);
  }

  public void stateChanged(ChangeEvent aE) {
    com.luciad.view.ILcdView view = viewRef.get();
    if (view != null) {
      PropertyChangeEvent e = new PropertyChangeEvent(view, "changeEvent", null, null);
      manager.propertyChange(e);
    }
  }
}
