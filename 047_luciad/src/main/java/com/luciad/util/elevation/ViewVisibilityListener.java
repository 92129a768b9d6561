/*
 * Clears a ViewHeightProvider's cached provider when a layer's "visible" property changes, matched
 * case-insensitively. The provider is held weakly, and once it is collected or has no view, the
 * listener removes itself from the layer that fired the event.
 */
package com.luciad.util.elevation;

import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class ViewVisibilityListener implements PropertyChangeListener {

  private WeakReference<ViewHeightProvider> viewRef;

  public ViewVisibilityListener(ViewHeightProvider view) {
    viewRef = new WeakReference<>(view);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    ViewHeightProvider view = viewRef.get();
    if (view == null || view.listenerSupport.getView() == null) {
      // Assumes every event source is an ILcdLayer, as onLayerAdded registers it only on layers.
      ILcdLayer layer = (ILcdLayer) evt.getSource();
      layer.removePropertyChangeListener(this);
      return;
    }

    if (evt.getPropertyName().equalsIgnoreCase("visible")) {
      view.invalidateProvider();
    }

  }
}
