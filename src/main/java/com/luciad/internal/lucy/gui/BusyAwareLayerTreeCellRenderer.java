/*
 * Extends the busy-layer tree renderer so that a layer also counts as busy based on a status
 * source obtained for it from the Lucy environment. A weak listener on the view's root node calls
 * addLayer and removeLayer as layers enter and leave the hierarchy, which keeps layerSources in
 * step. Each tracked source reports to one shared status listener, and that listener asks the
 * renderer to refresh the layer whose status changed.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.swing.TLcdGXYBusyLayerTreeNodeCellRenderer;
import com.luciad.view.swing.TLcdLayerTreeNodeCellRenderer;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * A busy aware tree cell renderer.
 */
public class BusyAwareLayerTreeCellRenderer extends TLcdGXYBusyLayerTreeNodeCellRenderer {

  /**
   * Holds a source only for layers the factory returned a non-null source for; layers without one
   * are never reported busy by isBusy.
   */
  private final HashMap<ILcdLayer, LayerStatusSource> layerSources = new HashMap<ILcdLayer, LayerStatusSource>();
  private final LayerStatusSourceComposite sourceFactory;
  private final BusyStatusListener statusListener = new BusyStatusListener();

  public BusyAwareLayerTreeCellRenderer(ILcdGXYView aGXYView, TLcdLayerTreeNodeCellRenderer aDelegateRenderer, ILcyLucyEnv aLucyEnv) {
    super(aGXYView, aDelegateRenderer);
    // The listener holds this renderer weakly, so attaching it to the root node does not keep the
    // renderer alive.
    aGXYView.getRootNode().addHierarchyLayeredListener(new WeakLayeredListener(this));
    sourceFactory = new LayerStatusSourceComposite(aLucyEnv);
  }

  /**
   * A layer is reported busy if either its own tracked status or the inherited busy check says so;
   * the own check runs first.
   */
  @Override
  protected boolean isLayerOrDescendantBusy(ILcdLayer aLayer) {
    boolean busy = isBusy(aLayer);
    return busy || super.isLayerOrDescendantBusy(aLayer);
  }

  /**
   * A layered layer is busy when any nested layer is, found by a depth-first walk that stops at
   * the first busy one; any other layer depends only on its tracked source.
   */
  private boolean isBusy(ILcdLayer aLayer) {
    if (aLayer instanceof ILcdLayered) {
      Enumeration layers = ((ILcdLayered) aLayer).layers();
      while (layers.hasMoreElements()) {
        boolean busy = isBusy((ILcdLayer) layers.nextElement());
        if (busy) {
          return true;
        }
      }
    } else {
      LayerStatusSource source = layerSources.get(aLayer);
      if (source != null) {
        return source.getStatusSource().getId() == 0;
      }
    }
    return false;
  }

  private void addLayer(ILcdLayer aLayer) {
    LayerStatusSource source = sourceFactory.getLayerStatusSource(aLayer);
    // Layers for which no status source can be made are not tracked.
    if (source != null) {
      source.addStatusListener(statusListener);
      layerSources.put(aLayer, source);
    }
  }

  /**
   * Stops the shared listener from receiving the removed layer's events; removing an untracked
   * layer does nothing.
   */
  private void removeLayer(ILcdLayer aLayer) {
    LayerStatusSource removedSource = layerSources.remove(aLayer);
    if (removedSource != null) {
      removedSource.removeStatusListener(statusListener);
    }
  }

  private static class WeakLayeredListener implements ILcdLayeredListener {
    // Weak reference used to avoid memory leaks.
    private final WeakReference<BusyAwareLayerTreeCellRenderer> rendererRef;

    public WeakLayeredListener(BusyAwareLayerTreeCellRenderer aRenderer) {
      rendererRef = new WeakReference<BusyAwareLayerTreeCellRenderer>(aRenderer);
    }

    public void layeredStateChanged(TLcdLayeredEvent e) {
      BusyAwareLayerTreeCellRenderer renderer = rendererRef.get();
      if (renderer == null) {
        // Renderer got GC-ed, so remove this listener from the layered object
        e.getLayered().removeLayeredListener(this);
      } else {
        // LAYER_ADDED events start tracking the layer and LAYER_REMOVED events stop it; other IDs are ignored.
        if (e.getID() == TLcdLayeredEvent.LAYER_ADDED) {
          renderer.addLayer(e.getLayer());
        } else if (e.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
          renderer.removeLayer(e.getLayer());
        }
      }
    }
  }

  /**
   * An inner class, so it can call the renderer's inherited layerStateChanged for the layer named
   * by the source; events from other kinds of sources are ignored.
   */
  private class BusyStatusListener implements ILcdStatusListener {
    public void statusChanged(TLcdStatusEvent aStatusEvent) {
      Object source = aStatusEvent.getSource();
      if (source instanceof LayerStatusSource) {
        layerStateChanged(((LayerStatusSource) source).getLayer());
      }
    }

  }

}
