/*
 * Calls the owning button's dzI() whenever a view reports a "viewXYZWorldTransformation" property
 * change.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Propertychange listener listening to 'viewXYZWorldTransformation' change events in the MapLayerControlButton
 */
class ViewTransformChangeListener implements PropertyChangeListener {
  final MapLayerControlButton owner;

  ViewTransformChangeListener(MapLayerControlButton owner) {
    this.owner = owner;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    // Events with a null property name, which JavaBeans uses to mean that several properties
    // changed, do not match and are ignored.
    if ("viewXYZWorldTransformation".equals(evt.getPropertyName())) {
      owner.dzI();
    }
  }
}
