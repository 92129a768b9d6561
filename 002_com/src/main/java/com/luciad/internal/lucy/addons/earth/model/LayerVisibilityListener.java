/*
 * Only events named isVisible are passed on to the owning group; any other property name is
 * ignored.
 */
package com.luciad.internal.lucy.addons.earth.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards visibility changes of GXY layer nodes to the owner.
 */
class LayerVisibilityListener implements PropertyChangeListener {

  final GXYLayerGroup owner;

  LayerVisibilityListener(GXYLayerGroup aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    if (GXYLayerNode.IS_VISIBLE_PROPERTY.equals(aEvt.getPropertyName())) {
      // The source is cast to GXYLayerNode, so registering this on another EarthModelLayer type
      // fails with ClassCastException on its first visibility change.
      owner.onVisibilityChanged((GXYLayerNode) aEvt.getSource());
    }
  }
}
