/*
 * Invalidates a weakly held layer on each "value" change of a PropertySource; on the first event
 * after the layer has been collected, it removes itself from that source instead.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.internal.util.property.PropertySource;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Invalidates a weakly referenced layer when the value of the observed property changes.
 */
public final class LayerInvalidationListener implements PropertyChangeListener {
  private final WeakReference<ILspLayer> layerRef;

  public LayerInvalidationListener(ILspLayer aLayer) {
    layerRef = new WeakReference<>(aLayer);
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    // The cast requires that this listener is added only to PropertySource instances; the source
    // is needed so the listener can unregister.
    PropertySource property = (PropertySource) e.getSource();
    ILspLayer viewLayer = layerRef.get();
    if (viewLayer == null) {
      property.removePropertyChangeListener(this);
    } else if ("value".equalsIgnoreCase(e.getPropertyName())) {
      viewLayer.invalidate();
    }
  }
}
