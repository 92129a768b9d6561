package com.luciad.internal.samples.decoder.s101.gxy;

import com.luciad.format.s101.b.m;
import com.luciad.view.au;
import com.luciad.view.gxy.a.b;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Invalidates the layer's views when the display settings change, and unregisters
 * itself once the layer has been garbage collected.
 */
final class LayerInvalidator implements PropertyChangeListener {

  private final WeakReference<b> layerRef;

  public LayerInvalidator(b aLayer) {
    layerRef = new WeakReference<b>(aLayer);
  }

  /**
   * Cleanup is lazy: a collected layer's listener is removed only on the next settings change.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    b layer = layerRef.get();
    // Assumes the event source is the settings object this listener was registered on.
    m source = (m) evt.getSource();

    if (layer == null) {
      source.removePropertyChangeListener(this);
    } else {
      // Only views of type au are invalidated; other objects are skipped.
      layer.c(object -> {
        if (object instanceof au) {
          ((au)object).invalidate();
        }
      });
    }
  }

}
