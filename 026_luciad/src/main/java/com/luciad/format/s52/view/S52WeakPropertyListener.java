/*
 * Listens to display settings for a layer held only by a weak reference, so the settings do not
 * keep the layer alive. A "scaleRanges" or "scaleDenominators" change, matched ignoring case,
 * rebuilds the layer's model cache; any change invalidates the layer.
 */
package com.luciad.format.s52.view;

import com.luciad.format.s52.DisplaySettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class S52WeakPropertyListener implements PropertyChangeListener {

  private final WeakReference<S52GXYLayer> layerRef;

  S52WeakPropertyListener(S52GXYLayer aLayer) {
    layerRef = new WeakReference<>(aLayer);
  }

  public void propertyChange(PropertyChangeEvent evt) {
    S52GXYLayer l = layerRef.get();
    // Once the layer has been collected, the listener removes itself from the settings that sent
    // the event.
    if (l != null) {
      if ("scaleRanges".equalsIgnoreCase(evt.getPropertyName()) ||
          "scaleDenominators".equalsIgnoreCase(evt.
              getPropertyName())) {
        l.rebuildModelCache();
      }
      l.invalidate();
    } else {
      ((DisplaySettings) evt.getSource()).
          removePropertyChangeListener(this);
    }
  }
}
