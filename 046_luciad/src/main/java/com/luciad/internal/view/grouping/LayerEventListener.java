/*
 * Passes layer visibility and synchronize-painters changes to an AbstractLayerPainter that it
 * holds only weakly, reacting to both property-change events and layer state events. A layer that
 * becomes visible triggers onPaintSynced; a hidden one invalidates the painter's paint groups.
 * Once the painter has been collected, the first event that arrives makes the listener remove
 * itself from the layer that sent it.
 */
package com.luciad.internal.view.grouping;

import com.luciad.view.lightspeed.layer.TLspLayerStateEvent;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Listens to ILspLayer state changes and uses those to update the internal cache.
 */
final class LayerEventListener implements ILspLayerStateListener, PropertyChangeListener {

  /**
   * Weak so that registering this listener on a layer does not keep the painter alive.
   */
  private final WeakReference<AbstractLayerPainter> ownerRef;

  public LayerEventListener(AbstractLayerPainter owner) {
    this.ownerRef = new WeakReference<>(owner);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Only these two property names are handled; the event source is cast to ILspLayer, so this
    // listener must be registered only on such layers.
    if ("visible".equals(evt.getPropertyName())) {
      updateVisibility((ILspLayer) evt.getSource());
    } else if ("synchronizePainters".equals(evt.getPropertyName())) {
      updateSynchronizePainters((ILspLayer) evt.getSource());
    }
  }

  @Override
  public void layerStateEvent(TLspLayerStateEvent layerStateEvent) {
    if (layerStateEvent.getType() == TLspLayerStateEvent.Type.VISIBILITY_CHANGED) {
      updateVisibility(layerStateEvent.getLayer());
    }
  }

  @Override
  public void layerPaintStateEvent(TLspLayerPaintStateEvent layerStateChange) {
    if (layerStateChange.getType() == TLspLayerPaintStateEvent.Type.VISIBILITY_CHANGED) {
      updateVisibility(layerStateChange.getLayer());
    }
  }

  private void updateVisibility(ILspLayer layer) {
    AbstractLayerPainter abstractLayerPainter = ownerRef.get();
    if (abstractLayerPainter != null) {
      if (layer.isVisible()) {
        abstractLayerPainter.onPaintSynced();
      } else {
        abstractLayerPainter.invalidatePaintGroups();
      }
    } else {
      // Since the layer cache instance dropped, we should deregister from further events.
      detach(layer);
    }
  }

  private void updateSynchronizePainters(ILspLayer layer) {
    AbstractLayerPainter abstractLayerPainter = ownerRef.get();
    if (abstractLayerPainter != null) {
      // Reads the flag from the painter's own layer, not from the event source, and copies it into
      // the painter's paint state.
      abstractLayerPainter.paintState.setSynchronizePainters(abstractLayerPainter.layer.isSynchronizePainters());
    } else {
      // Since the layer cache instance dropped, we should deregister from further events.
      detach(layer);
    }
  }

  /**
   * Both registrations are removed because this one object serves as both the property listener
   * and the state listener.
   */
  private void detach(ILspLayer layer) {
    layer.removePropertyChangeListener(this);
    layer.removeLayerStateListener(this);
  }
}
