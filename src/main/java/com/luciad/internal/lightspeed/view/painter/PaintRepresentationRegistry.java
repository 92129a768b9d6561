/*
 * Tracks which paint representations are registered on each layer. registerLayer creates a layer's
 * set on first use, and unregisterLayer drops the layer entry once its set becomes empty, so every
 * layer in the map has at least one representation. Callers read the results through
 * getCurrentLayers and getCurrentPaintRepresentationsForLayer.
 */
package com.luciad.internal.lightspeed.view.painter;

import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Keep track of which paint representations are available on what layer.
 */
public class PaintRepresentationRegistry {
  private Map<ILspInteractivePaintableLayer, TLcdIdentityHashSet<TLspPaintRepresentation>> paintRepresentationsByLayer =
      new TLcdWeakIdentityHashMap<>(1);

  public void registerLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation) {
    TLcdIdentityHashSet<TLspPaintRepresentation> paintRepresentations = paintRepresentationsByLayer.get(aLayer);
    if (paintRepresentations == null) {
      paintRepresentations = new TLcdIdentityHashSet<>(1);
      paintRepresentationsByLayer.put(aLayer, paintRepresentations);
    }
    // Adding the same representation instance twice leaves a single entry in the identity set.
    paintRepresentations.add(aPaintRepresentation);

  }

  public void unregisterLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aPaintRepresentation) {
    TLcdIdentityHashSet<TLspPaintRepresentation> paintRepresentations = paintRepresentationsByLayer.get(aLayer);
    if (paintRepresentations != null) {
      paintRepresentations.remove(aPaintRepresentation);
      if (paintRepresentations.isEmpty()) {
        // Dropping emptied sets keeps getCurrentLayers limited to layers that still have a
        // representation.
        paintRepresentationsByLayer.remove(aLayer);
      }
    }
  }

  public Collection<ILspInteractivePaintableLayer> getCurrentLayers() {
    // The key set is a view backed by the map, not a copy, so later register or unregister calls
    // show through it.
    return paintRepresentationsByLayer.keySet();
  }

  /**
   * Returns the paint representations registered for the given layer.
   */
  public Collection<TLspPaintRepresentation> getCurrentPaintRepresentationsForLayer(ILspInteractivePaintableLayer aLayer) {
    TLcdIdentityHashSet<TLspPaintRepresentation> paintRepresentations = paintRepresentationsByLayer.get(aLayer);
    if (paintRepresentations == null) {
      return Collections.emptyList();
    } else {
      // The internal set itself is returned, so it reflects later changes to this layer's
      // registrations.
      return paintRepresentations;
    }
  }
}
