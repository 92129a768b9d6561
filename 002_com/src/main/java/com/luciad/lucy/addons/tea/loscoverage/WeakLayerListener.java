/*
 * Forwards SOX changes to a LineOfSightLayer without keeping the layer reachable.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class WeakLayerListener implements PropertyChangeListener {

  private WeakReference layerRef = null;

  public WeakLayerListener(LineOfSightLayer aLayer) {
    layerRef = new WeakReference(aLayer);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    LineOfSightLayer layer = (LineOfSightLayer) layerRef.get();
    // A cleared reference means the layer has been collected, so the listener unregisters itself
    // from the event source for that property name.
    if (layer == null) {
      ((a_2) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
    } else {
      layer.dBQ();
    }
  }
}
