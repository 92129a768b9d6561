package com.luciad.internal.view.label;

import com.luciad.view.lightspeed.layer.PaintLayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Ensure any actual tasks perform layer life-cycle checks.
 */
abstract class WeakLayerTask
  implements Runnable {

  /**
   * Layers are held weakly so a queued task does not keep discarded layers reachable.
   */
  private Collection<WeakReference<PaintLayer>> layers;

  /**
   * Must be called before run. The given collection is copied into weak references.
   */
  public void setLayers(Collection<PaintLayer> aLayers) {
    Collection<WeakReference<PaintLayer>> weakList = new ArrayList<WeakReference<PaintLayer>>();
    for (PaintLayer originalLayer : aLayers) {
      weakList.add(new WeakReference<PaintLayer>(originalLayer));
    }
    layers = weakList;
  }

  @Override
  public final void run() {
    // Only layers that are still reachable are passed on, and the result may be empty.
    Collection<PaintLayer> filteredLayers = new ArrayList<PaintLayer>();
    for (WeakReference<PaintLayer> layerRef : layers) {
      PaintLayer layer = layerRef.get();
      if (layer != null) {
        filteredLayers.add(layer);
      }
    }
    onLayers(filteredLayers);
  }

  protected abstract void onLayers(Collection<PaintLayer> aLayers);
}
