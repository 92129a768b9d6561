/*
 * Keeps one shared LayerSelectionListener attached to map layers as map components and layers
 * appear and disappear. A single LayeredStateListener is registered on each layered main view. It
 * reattaches or detaches the selection listener per layer on layered events with IDs 3 and 5.
 * mapManagerChanged adds or removes that view-level listener, together with the per-layer
 * attachments, on map manager events with IDs 0 and 1. init covers layers that already exist
 * before the listener is registered, and dispose undoes both levels.
 */
package com.luciad.lucy.addons.genericmap;

import com.luciad.internal.lucy.map.action.LayerUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayeredEvent;

import java.util.Enumeration;
import java.util.List;
import java.util.Set;

/**
 * Keeps the layer selection listener attached to the layers of all map components.
 */
class LayeredMapManagerListener implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {

  private final ILcyLucyEnv fLucyEnv;
  /**
   * One wrapper instance is shared by every view, so removal by identity finds it on each of them.
   */
  private final LayeredStateListener layeredListener;

  public LayeredMapManagerListener(ILcyLucyEnv aLucyEnv, LayerSelectionListener aListener) {
    this.fLucyEnv = aLucyEnv;
    this.layeredListener = new LayeredStateListener(aListener, fLucyEnv);
  }

  public void init() {
    // Uses the layer set collected across all maps by WorkspaceLayerSelectionSync, not the layers
    // of one view.
    Set<ILcdLayer> allLayers = WorkspaceLayerSelectionSync.collectMapLayers(fLucyEnv);
    for (ILcdLayer layer : allLayers) {
      LayerSelectionListener.reattachListener(layer, this.layeredListener.getListener(), fLucyEnv);
    }
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
    ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent = aMapManagerEvent.getMapComponent();
    // Only events with IDs 0 and 1 act, and only on the component's main view; events with other
    // IDs are ignored.
    if (aMapManagerEvent.getId() == 0) {
      LayeredStateListener.addLayeredListeners(mapComponent.getMainView(), this.layeredListener, fLucyEnv);
    } else if (aMapManagerEvent.getId() == 1) {
      LayeredStateListener.removeLayeredListeners(mapComponent.getMainView(), this.layeredListener, fLucyEnv);
    }
  }

  public void dispose() {
    List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> allMapComponents = fLucyEnv.getCombinedMapManager().getMapComponents();
    for (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent : allMapComponents) {
      LayeredStateListener.removeLayeredListeners(mapComponent.getMainView(), this.layeredListener, fLucyEnv);
    }
    // This second pass is needed because, during dispose, every layer is still on a map, so
    // removeLayeredListeners above detaches nothing. This loop then detaches the listener from
    // every collected layer.
    for (ILcdLayer layer : WorkspaceLayerSelectionSync.collectMapLayers(fLucyEnv)) {
      LayerSelectionListener.detachListener(layer, this.layeredListener.getListener());
    }
  }

  private static class LayeredStateListener implements ILcdLayeredListener {

    private final LayerSelectionListener listener;
    private final ILcyLucyEnv fLucyEnv;

    private LayeredStateListener(LayerSelectionListener aListener, ILcyLucyEnv aLucyEnv) {
      this.listener = aListener;
      this.fLucyEnv = aLucyEnv;
    }

    @Override
    public void layeredStateChanged(TLcdLayeredEvent e) {
      ILcdLayer layer = e.getLayer();
      // ID 3 attaches the listener to the event's layer and ID 5 detaches it; events with other
      // IDs leave the layer unchanged.
      if (3 == e.getID()) {
        LayerSelectionListener.reattachListener(layer, this.listener, fLucyEnv);
      } else if (5 == e.getID()) {
        LayerSelectionListener.detachListener(layer, this.listener);
      }
    }

    public LayerSelectionListener getListener() {
      return listener;
    }

    public static void addLayeredListeners(ILcdView aView, LayeredStateListener aListener, ILcyLucyEnv aLucyEnv) {
      Enumeration<ILcdLayer> layers = LayerUtils.layersOf(aView);
      while (layers.hasMoreElements()) {
        ILcdLayer layer = layers.nextElement();
        LayerSelectionListener.reattachListener(layer, aListener.getListener(), aLucyEnv);
      }
      // Removing before adding lets repeated calls for one view re-register the listener rather
      // than stack a second copy.
      if (aView instanceof ILcdLayered) {
        ((ILcdLayered)aView).removeLayeredListener(aListener);
        ((ILcdLayered)aView).addLayeredListener(aListener);
      }
    }

    public static void removeLayeredListeners(ILcdView aView, LayeredStateListener aListener, ILcyLucyEnv aLucyEnv) {
      // if mapcomponent has been closed, remove as listener
      if (aView instanceof ILcdLayered) {
        ((ILcdLayered)aView).removeLayeredListener(aListener);
      }

      // remove the listener from ILcdLayer objects
      // Remove if the ILcdLayers are no longer part of the map
      Set<ILcdLayer> allLayers = WorkspaceLayerSelectionSync.collectMapLayers(aLucyEnv);
      // A layer that still appears in the collected set, for example one also shown on another
      // map, keeps its selection listener. Only layers absent from that set are detached.
      Enumeration<ILcdLayer> layers = LayerUtils.layersOf(aView);
      while (layers.hasMoreElements()) {
        ILcdLayer layer = layers.nextElement();
        if (!allLayers.contains(layer)) {
          LayerSelectionListener.detachListener(layer, aListener.getListener());
        }
      }
    }
  }
}
