/*
 * Forwards property changes to a layer it holds only weakly: it invalidates the layer while the
 * layer is alive, and removes itself from the event's source once the layer has been collected.
 */
package com.luciad.internal.format.s101.view.label;

import com.luciad.format.s101.display.DisplaySettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

final class WeakInvalidationListener implements PropertyChangeListener {

  private final WeakReference<S101CatalogCellLayer> layerRef;

  public WeakInvalidationListener(S101CatalogCellLayer layer) {
    layerRef = new WeakReference<>(layer);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    S101CatalogCellLayer layer = layerRef.get();
    DisplaySettings source = (DisplaySettings) evt.getSource();
    // This cleanup only happens on the first event after collection.
    if (layer == null) {
      source.removePropertyChangeListener(this);
    } else {
      layer.invalidate();
    }
  }
}
