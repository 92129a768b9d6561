package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.lang.ref.WeakReference;

/**
 * Provides the ModelReference of a fixed Layer.
 */
final class LayerReferenceProvider implements TargetReferenceProvider {

  /**
   * Held weakly so the provider doesn't keep a removed layer reachable.
   */
  private final WeakReference<ILcdLayer> layerRef;

  /**
   * Creates a LayerReferenceProvider with the given anchor.
   *
   * @param aLayer anchor Layer instance
   */
  public LayerReferenceProvider(ILcdLayer aLayer) {
    if (aLayer == null) {
      throw new IllegalArgumentException("Layer must not be null");
    }
    layerRef = new WeakReference<>(aLayer);
  }

  public ILcdLayer getLayer() {
    return layerRef.get();
  }

  /**
   * Uses the anchor layer's model reference, not the aLayer argument, and returns null once the
   * anchor layer has been collected.
   */
  @Override
  public ILcdGeoReference resolveReference(ILcdModel aModel, ILcdLayer aLayer, ILcdView aView) {
    ILcdLayer layer = getLayer();
    return layer != null ? (ILcdGeoReference) layer.getModel().getModelReference() : null;
  }

}
