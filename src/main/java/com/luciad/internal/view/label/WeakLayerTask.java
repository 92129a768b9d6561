/*
 * A Runnable that holds its layers only through weak references, so that keeping the task does not
 * keep the layers alive. When it runs, it passes onLayers only the layers that have not been
 * collected.
 */
package com.luciad.internal.view.label;

import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Ensure any actual tasks perform layer life-cycle checks.
 */
abstract class WeakLayerTask
  implements Runnable {

  private Collection<WeakReference<ILspInteractivePaintableLayer>> layers;

  /**
   * Must be called before run; each call replaces the previous layers.
   */
  public void setLayers(Collection<ILspInteractivePaintableLayer> aLayers) {
    Collection<WeakReference<ILspInteractivePaintableLayer>> weakList = new ArrayList<WeakReference<ILspInteractivePaintableLayer>>();
    for (ILspInteractivePaintableLayer originalLayer : aLayers) {
      weakList.add(new WeakReference<ILspInteractivePaintableLayer>(originalLayer));
    }
    layers = weakList;
  }

  @Override
  public final void run() {
    Collection<ILspInteractivePaintableLayer> filteredLayers = new ArrayList<ILspInteractivePaintableLayer>();
    for (WeakReference<ILspInteractivePaintableLayer> layerRef : layers) {
      ILspInteractivePaintableLayer layer = layerRef.get();
      // Layers reclaimed since setLayers are dropped, so onLayers may receive fewer layers, or an
      // empty collection.
      if (layer != null) {
        filteredLayers.add(layer);
      }
    }
    onLayers(filteredLayers);
  }

  protected abstract void onLayers(Collection<ILspInteractivePaintableLayer> aLayers);
}
