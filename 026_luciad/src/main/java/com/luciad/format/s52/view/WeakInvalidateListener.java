/*
 * Invalidates a layer on every display settings property change while holding the layer only
 * weakly; once the layer is collected, the next event removes this listener from its source.
 */
package com.luciad.format.s52.view;

import com.luciad.format.s52.DisplaySettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class WeakInvalidateListener implements PropertyChangeListener {

  private final WeakReference<S52GXYLayer2> layerRef;

  WeakInvalidateListener(S52GXYLayer2 layer) {
    layerRef = new WeakReference<>(layer);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    S52GXYLayer2 layer = layerRef.get();
    if (layer != null) {
      layer.invalidate();
    } else {
      // The event source must be a DisplaySettings, or this cast fails.
      DisplaySettings ds = (DisplaySettings) evt.getSource();
      ds.removePropertyChangeListener(this);
    }
  }
}
