package com.luciad.internal.lucy.gui;

import java.util.Enumeration;
import java.util.HashMap;

/**
 * A reusable utility that keeps track of the current status of all layers in the given container.
 * <p/>
 * After creating this object, the current status of each layer can be accessed through {@link
 * #hasActiveStatus(com.luciad.view.s)}.
 */
public class LayerStatusTracker extends com.luciad.view.gxy.d.a_2 {

  /**
   * Holds only layers for which the factory produced a status. Other layers count as inactive.
   */
  private HashMap<com.luciad.view.ILcdLayer, LayerSource> layerStatuses = new HashMap<com.luciad.view.ILcdLayer, LayerSource>();
  private LayerStatusFactory statusFactory;
  private LayerStatusListener2 statusListener = new LayerStatusListener2(this);

  /**
   * Creates a new tracker for the given container. The tracker is registered on the container through a
   * {@link WeakLayerListener}.
   *
   * @param aContainer     The container to track.
   * @param aContext       The context in which this tracker operates.
   * @param aFactory       The Lucy environment used to instantiate status connectors.
   */
  public LayerStatusTracker(com.luciad.view.y aContainer, com.luciad.view.swing.y aContext, com.luciad.lucy.ILcyLucyEnv aFactory) {
    super(aContext);
    // The container keeps only a weak link to this tracker through the wrapper, so registering
    // does not keep the tracker alive.
    aContainer.getRootNode().c(new WeakLayerListener(this));
    this.statusFactory = new LayerStatusFactory(aFactory);
  }

  /**
   * Returns whether the given layer, or any of its child layers, has an active status.
   * @param aLayer The layer to analyze.
   */
  protected boolean ad(com.luciad.view.ILcdLayer aLayer) {
    // Delegates to hasActiveStatus, which recurses into child layers.
    return hasActiveStatus(aLayer);
  }
  
  protected boolean al(com.luciad.view.ILcdLayer aLayer) {
    // Always false, for every layer.
    return false;
  }
  
  private boolean hasActiveStatus(com.luciad.view.ILcdLayer aLayer) {
    // Layers of type u are judged only by their children. The first active child short-circuits to
    // true, and with no children the result is false.
    if (aLayer instanceof com.luciad.view.ILcdLayered) {
      Enumeration layers = ((com.luciad.view.ILcdLayered)aLayer).layers();
      while (layers.hasMoreElements()) {
        com.luciad.view.ILcdLayer layer = (com.luciad.view.ILcdLayer)layers.nextElement();
        if (hasActiveStatus(layer)) {
          return true;
        }
      }
    } else {
      LayerSource ls = layerStatuses.get(aLayer);
      if (ls != null) {
        // An untracked layer is inactive. A tracked one is active only when its settings report
        // Gx() == 0.
        return ls.getLayerSettings().Gx() == 0;
      }
    }    
    return false;
  }

  final void addLayer(com.luciad.view.ILcdLayer aLayer) {
    LayerSource unitSettings = statusFactory.createStatus(aLayer);
    // A null status means the layer is not tracked, and no listener is attached.
    if (unitSettings != null) {
      unitSettings.addStatusListener(statusListener);
      layerStatuses.put(aLayer, unitSettings);
    }
  }

  final void removeLayer(com.luciad.view.ILcdLayer aLayer) {
    LayerSource unit = layerStatuses.get(aLayer);
    // Removing an untracked layer does nothing. Otherwise the listener is detached before the
    // entry is dropped.
    if (unit != null) {
      unit.removeStatusListener(statusListener);
      layerStatuses.remove(aLayer);
    }
  }
}
