/*
 * Repaints the active creation handle on any property change; HandleCreator registers it on the
 * view's display state.
 */
package com.luciad.view.lightspeed.creation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RefreshListener implements PropertyChangeListener {

  final HandleCreator controller;

  RefreshListener(HandleCreator aCross) {
    controller = aCross;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    controller.refreshPaint();
  }
}
