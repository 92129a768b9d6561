package com.luciad.internal.lightspeed.view.styling;

import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.util.collections.SmallHashMap;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Index of the representations per layer.
 */
public class StyleTargetIndex {
  /**
   * Every layer in this map has a non-empty set. remove drops a layer whose set empties, so
   * getLayers lists only layers that have representations.
   */
  private Map<ILspInteractivePaintableLayer, TLcdIdentityHashSet<TLspPaintRepresentation>> styleTargets = new SmallHashMap<ILspInteractivePaintableLayer, TLcdIdentityHashSet<TLspPaintRepresentation>>(1);

  /**
   * Add a representation to the index.
   *
   * @param aLayer  the layer in whose context the representation is valid
   * @param aTarget the representation to add
   */
  public void add(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aTarget) {
    TLcdIdentityHashSet<TLspPaintRepresentation> styleTargets = this.styleTargets.get(aLayer);
    if (styleTargets == null) {
      styleTargets = new TLcdIdentityHashSet<TLspPaintRepresentation>(1);
      this.styleTargets.put(aLayer, styleTargets);
    }
    // This is a set, so adding the same representation twice keeps a single entry.
    styleTargets.add(aTarget);
  }

  /**
   * Remove a representation for the given layer from the index.
   * No effect if the representation was not added.
   *
   * @param aLayer  the layer in whose context the representation is valid
   * @param aTarget the representation to remove
   */
  public void remove(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentation aTarget) {
    TLcdIdentityHashSet<TLspPaintRepresentation> styleTargets = this.styleTargets.get(aLayer);
    if (styleTargets != null) {
      styleTargets.remove(aTarget);
      if (styleTargets.isEmpty()) {
        this.styleTargets.remove(aLayer);
      }
    }
  }

  /**
   * Retrieve the layers that have representations in this index
   * @return the known layers
   */
  public Collection<ILspInteractivePaintableLayer> getLayers() {
    // Returns the live key set. It changes with later add and remove calls.
    return styleTargets.keySet();
  }

  /**
   * Get the style targets for a specific layer
   * @param aLayer the layer to obtain the style targets for
   * @return the style targets of the given layer or an empty collection if the layer is unknown
   */
  @SuppressWarnings({"unchecked"})
  public Collection<TLspPaintRepresentation> getTargets(ILspInteractivePaintableLayer aLayer) {
    TLcdIdentityHashSet<TLspPaintRepresentation> result = styleTargets.get(aLayer);
    if (result == null) {
      return Collections.emptyList();
    }
    // Returns the live set, not a copy.
    return result;
  }
}
