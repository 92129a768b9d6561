/*
 * Keeps the status listener registrations of a LayerStatusRenderer in step with the layered object
 * it is registered on. Each layered event is handled by its id: one id drops every registration
 * and clears both renderer maps, another attaches a new LayerStatusListener to an added ILspLayer
 * and records it in layerEntries, and another detaches and forgets a single layer. The renderer is
 * held weakly, and once it has been collected the listener removes itself from the event source.
 */
package com.luciad.view.lightspeed.print;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.lang.ref.WeakReference;

/**
 * Will register the layers of the given concerned layer tree of a view with the {@link LayerStatusListener} which
 * is then used by the {@link LayerStatusRenderer}. Used internally.
 *
 */
class LayerTreeListener implements
    ILcdLayeredListener {

  /**
   * Weak, so this listener, which stays registered on the view, does not keep the renderer alive.
   */
  private WeakReference<LayerStatusRenderer> treeRef;

  LayerTreeListener(LayerStatusRenderer renderer) {
    this.treeRef = new WeakReference<>(renderer);
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent e) {
    final LayerStatusRenderer renderer = treeRef.get();
    if (renderer != null) {
      if (e.getID() == 17) {
        // Each listener is detached from its layer before the map is cleared; otherwise the layers
        // would keep notifying listeners the renderer no longer tracks.
        for (ILspLayer layer : renderer.layerEntries.keySet()) {
          layer.removeStatusListener(renderer.layerEntries
              .get(layer));
        }
        renderer.layerEntries.clear();
        renderer.layerTimes.clear();
      } else if (e.getID() == 3) {
        if (e.getLayer() instanceof ILspLayer) {
          ILspLayer vl = (ILspLayer) e.getLayer();
          LayerStatusListener listener = new LayerStatusListener(renderer);
          vl.addStatusListener(listener);
          renderer.layerEntries.put(vl, listener);
        }
      } else if (e.getID() == 5) {
        ILcdLayer l = e.getLayer();
        if (l instanceof ILspLayer) {
          ILspLayer vl = (ILspLayer) l;
          // The map entry is removed and its listener is handed to removeStatusListener in one
          // step.
          vl.removeStatusListener(renderer.layerEntries.remove(vl));
        }
        // Runs for any layer, not only ILspLayer, because layerTimes is keyed by ILcdLayer.
        renderer.layerTimes.remove(l);
      }
    } else {
      ((ILcdLayered) e.getSource()).removeLayeredListener(this);
    }
  }

}
