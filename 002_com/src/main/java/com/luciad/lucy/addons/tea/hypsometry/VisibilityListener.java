package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.util.WeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

/**
 * This listener updates the menu item when the visible property changes for one of the underlying layers.
 */
class VisibilityListener extends WeakPropertyChangeListener<HypsometryLayerAction> {

  public VisibilityListener(HypsometryLayerAction aObject) {
    super(aObject);
  }

  protected void onVisibleChanged(HypsometryLayerAction aAction, PropertyChangeEvent aPropertyChangeEvent) {

    // Only visibility changes re-evaluate the action; other layer property changes are ignored.
    if ("visible".equals(aPropertyChangeEvent.getPropertyName())) {
        aAction.updateEnabled();
    }
  }

  /**
   * Receives the action only while it is still reachable through the weak listener.
   */
  protected void propertyChangeImpl(Object aObject, PropertyChangeEvent aPropertyChangeEvent) {
    onVisibleChanged((HypsometryLayerAction) aObject, aPropertyChangeEvent);
  }
}
