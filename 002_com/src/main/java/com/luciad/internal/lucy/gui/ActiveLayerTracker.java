/*
 * Extends LayerStateTracker so that a layer also counts as active when the status source made for
 * it reports state 0, checked recursively through layered layers. A listener on the view's layered
 * calls addLayer and removeLayer, which create or drop one LayerSource per layer in layerStatuses.
 * Each LayerSource is hooked to the shared status listener, which then asks the tracker to refresh
 * that layer.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.gxy.support.LayerStateTracker;
import com.luciad.view.swing.SwingContext;

import java.util.Enumeration;
import java.util.HashMap;

/**
 * Tracks the sources of the layers of a GxyView. A layer counts as active when its source,
 * or the source of one of its nested layers, is in the active state.
 */
public class ActiveLayerTracker extends LayerStateTracker {

  /**
   * A single instance shared by every LayerSource; addLayer attaches it and removeLayer detaches
   * it.
   */
  private final LayerStatusListener statusListener = new LayerStatusListener(this);
  private final LayerSourceFactory statusFactory;
  private final HashMap<com.luciad.view.ILcdLayer, LayerSource> layerStatuses = new HashMap<com.luciad.view.ILcdLayer, LayerSource>();

  public ActiveLayerTracker(com.luciad.view.gxy.ILcdGXYView aView, SwingContext aContext, ILcyLucyEnv aLucyEnv) {
    super(aView, aContext);
    // Sources are created only through this listener's addLayer calls, not for layers already
    // present at construction.
    aView.getLayered().addLayeredListener(new LayeredStateListener(this));
    statusFactory = new LayerSourceFactory(aLucyEnv);
  }

  @Override
  protected boolean isLayerActive(com.luciad.view.ILcdLayer aLayer) {
    return hasActiveLayer(aLayer) || super.isLayerActive(aLayer);
  }

  private boolean hasActiveLayer(com.luciad.view.ILcdLayer aLayer) {
    // For a layered layer only its children are consulted, and the first active child returns
    // true.
    if (aLayer instanceof com.luciad.view.ILcdLayered) {
      Enumeration e = ((com.luciad.view.ILcdLayered)aLayer).layers();
      while (e.hasMoreElements()) {
        if (hasActiveLayer((com.luciad.view.ILcdLayer)e.nextElement())) {
          return true;
        }
      }
    }
    else {
      LayerSource source = layerStatuses.get(aLayer);
      if (source != null) {
        return source.getLayerSettings().getState() == 0;
      }
    }
    return false;
  }

  final void addLayer(com.luciad.view.ILcdLayer aLayer) {
    LayerSource source = statusFactory.createSource(aLayer);
    // A null source leaves the layer out of the map, so hasActiveLayer reports it inactive.
    if (source != null) {
      source.addStatusListener(statusListener);
      layerStatuses.put(aLayer, source);
    }
  }

  final void removeLayer(com.luciad.view.ILcdLayer aLayer) {
    LayerSource source = layerStatuses.remove(aLayer);
    if (source != null) {
      source.removeStatusListener(statusListener);
    }
  }
}
