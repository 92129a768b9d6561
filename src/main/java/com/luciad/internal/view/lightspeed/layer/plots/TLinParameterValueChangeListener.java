/*
 * Invalidates a layer whenever a parameter's value property changes, holding the layer only weakly
 * so this listener does not keep it reachable; once the layer is collected, the next event
 * unregisters the listener from its parameter.
 */
package com.luciad.internal.view.lightspeed.layer.plots;

import com.luciad.internal.util.expression.TLinParameter;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Listens to changes in parameter values so we can invalidate the {@link com.luciad.view.lightspeed.layer.ILspLayer}
 */
public final class TLinParameterValueChangeListener implements PropertyChangeListener {
  private final WeakReference<ILspLayer> layerRef;

  public TLinParameterValueChangeListener(ILspLayer aLayer) {
    layerRef = new WeakReference<>(aLayer);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Assumes the event source is a TLinParameter; any other source throws ClassCastException.
    TLinParameter parameter = (TLinParameter) evt.getSource();

    ILspLayer layer = layerRef.get();
    if (layer == null) {
      parameter.removePropertyChangeListener(this);
    } else if ("value".equalsIgnoreCase(evt.getPropertyName())) {
      layer.invalidate();
    }
  }
}
