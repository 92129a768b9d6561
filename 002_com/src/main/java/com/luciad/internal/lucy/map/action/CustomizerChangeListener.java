/*
 * Reacts to change events from a layer customizer panel by asking its LayerCustomizerSupport owner
 * to invalidate each layer it was built for in the given view. Only events with no property name,
 * no old value and no new value count; any other event is ignored.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Layer customizer panel property change listener.
 */
class CustomizerChangeListener implements PropertyChangeListener {

  List<ILcdLayer> fLayers;
  private final ILcdView view;
  final LayerCustomizerSupport owner;

  public CustomizerChangeListener(LayerCustomizerSupport owner, List aLayers, ILcdView aView) {
    this.owner = owner;
    fLayers = aLayers;
    view = aView;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    // only an event without name and values leads to an invalidation
    if (aEvt.getPropertyName() == null && aEvt.getOldValue() == null && aEvt.getNewValue() == null) {
      ILcdView mapView = view;
      // A null view skips the invalidation of every layer.
      if (mapView != null) {
        for (ILcdLayer layer : fLayers) {
          owner.invalidateLayer(layer, mapView,
                                "Invalidating view because customizer has changed the visual representation of a layer");
        }
      }
    }
  }
}
