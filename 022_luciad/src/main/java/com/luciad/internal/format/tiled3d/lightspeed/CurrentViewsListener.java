/*
 * Reacts to a layer's "currentViews" property change by calling removeLayer on the tile cache
 * shared by every TilePaintGroup, and detaches itself from the layer once its paint group has been
 * garbage collected.
 */
package com.luciad.internal.format.tiled3d.lightspeed;

import com.luciad.view.lightspeed.layer.Layer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class CurrentViewsListener implements PropertyChangeListener {
  /**
   * Weak, so being registered on the layer does not by itself keep the paint group reachable.
   */
  private final WeakReference<TilePaintGroup> layerRef;

  public CurrentViewsListener(TilePaintGroup layerRef) {
    this.layerRef = new WeakReference<>(layerRef);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    Object source = evt.getSource();
    if ("currentViews".equals(evt.getPropertyName()) && source instanceof Layer) {
      TilePaintGroup.tileCache.removeLayer((Layer) source);

      if (layerRef.get() == null) {
        // The paint group has been garbage collected, so detach this listener from the layer
        ((Layer) source).removePropertyChangeListener(this);
      }
    }
  }
}
