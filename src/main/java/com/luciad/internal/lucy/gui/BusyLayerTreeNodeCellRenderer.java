/*
 * Cell renderer for a layer tree that marks a node as busy when a tracked leaf layer, or any layer
 * below a layered node, reports status id 0. A layered listener on the view's root node adds and
 * removes per-layer status sources, taken from a LayerStatusSourceComposite, as layers come and
 * go. A status listener on each source passes the source's layer to layerStateChanged so that its
 * cell can be refreshed. Painting activity is never reported.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.swing.ALcdBusyLayerTreeNodeCellRenderer;
import com.luciad.view.swing.TLcdLayerTreeNodeCellRenderer;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.HashMap;

public class BusyLayerTreeNodeCellRenderer extends ALcdBusyLayerTreeNodeCellRenderer {

  /**
   * Fills only from LAYER_ADDED events received after construction, and only for layers whose
   * composite source is non-null. A layer missing from this map counts as not busy.
   */
  private HashMap<ILcdLayer, LayerStatusSource> layerSources = new HashMap<ILcdLayer, LayerStatusSource>();
  private LayerStatusSourceComposite busyTracker;

  private LayerStatusListener statusListener = new LayerStatusListener();

  public BusyLayerTreeNodeCellRenderer(ILcdTreeLayered aView, TLcdLayerTreeNodeCellRenderer aDelegateRenderer, ILcyLucyEnv aLucyEnv) {
    super(aDelegateRenderer);
    // The listener holds this renderer weakly, so the view's root node does not keep the renderer
    // reachable.
    aView.getRootNode().addHierarchyLayeredListener(new WeakLayeredListener(this));
    busyTracker = new LayerStatusSourceComposite(aLucyEnv);
  }

  protected boolean isLayerOrDescendantBusy(ILcdLayer aLayer) {
    return isAnyDescendantBusy(aLayer);
  }

  protected boolean isLayerOrDescendantPainting(ILcdLayer aLayer) {
    return false;
  }

  /*
   * A layered node is busy when any of its descendants is busy; a leaf layer
   * is busy when its tracked status has id 0.
   */
  private boolean isAnyDescendantBusy(ILcdLayer aLayer) {
    // The recursion returns at the first busy child, so in nested groups the search ends as soon
    // as one leaf matches.
    if (aLayer instanceof ILcdLayered) {
      Enumeration layers = ((ILcdLayered) aLayer).layers();
      while (layers.hasMoreElements()) {
        ILcdLayer layer = (ILcdLayer) layers.nextElement();
        boolean busy = isAnyDescendantBusy(layer);
        if (busy) {
          return true;
        }
      }
    } else {
      LayerStatusSource source = layerSources.get(aLayer);
      if (source != null) {
        final int status = source.getStatusSource().getId();
        return status == 0;
      }
    }
    return false;
  }

  private void addLayer(ILcdLayer aLayer) {
    // A null source means the layer's status is not tracked. The layer stays out of the map and
    // never counts as busy.
    LayerStatusSource source = busyTracker.getLayerStatusSource(aLayer);
    if (source != null) {
      source.addStatusListener(statusListener);
      layerSources.put(aLayer, source);
    }
  }

  private void removeLayer(ILcdLayer aLayer) {
    LayerStatusSource source = layerSources.get(aLayer);
    if (source != null) {
      source.removeStatusListener(statusListener);
      layerSources.remove(aLayer);
    }
  }

  private static class WeakLayeredListener implements ILcdLayeredListener {

    private final WeakReference<BusyLayerTreeNodeCellRenderer> rendererRef;

    public WeakLayeredListener(BusyLayerTreeNodeCellRenderer aRenderer) {
      this.rendererRef = new WeakReference<BusyLayerTreeNodeCellRenderer>(aRenderer);
    }

    @Override
    public void layeredStateChanged(TLcdLayeredEvent e) {
      BusyLayerTreeNodeCellRenderer renderer = rendererRef.get();
      // Once the renderer has been collected, the listener asks the layered that sent the event to
      // drop it, instead of handling the event.
      if (renderer == null) {
        e.getLayered().removeLayeredListener(this);
      } else {
        // layer added or removed
        if (e.getID() == TLcdLayeredEvent.LAYER_ADDED) {
          renderer.addLayer(e.getLayer());
        } else if (e.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
          renderer.removeLayer(e.getLayer());
        }
      }
    }
  }

  private class LayerStatusListener implements ILcdStatusListener {
    @Override
    public void statusChanged(TLcdStatusEvent aStatusEvent) {
      Object source = aStatusEvent.getSource();
      if (source instanceof LayerStatusSource) {
        layerStateChanged(((LayerStatusSource) source).getLayer());
      }
    }
  }
}
