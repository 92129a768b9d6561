/*
 * Identifies a paint step by its layer and its paint representation state. equals and hashCode let
 * PaintOrderComparator find an item's step in its ordered list with indexOf. One constructor takes
 * a layer and state directly, the other takes a painting-order step. Keys built either way are
 * equal when their layer and state are equal.
 */
package com.luciad.internal.view.paintorder;

import com.luciad.view.lightspeed.ILspPaintingOrder;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

class PaintKey {
  private ILspInteractivePaintableLayer layer;
  private TLspPaintRepresentationState paintState;

  PaintKey(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentationState aPaintState) {
    layer = aLayer;
    paintState = aPaintState;
  }

  PaintKey(ILspPaintingOrder.PaintStep aPaintStep) {
    // The cast requires the step's layer to be a ILspInteractivePaintableLayer. Any other layer throws
    // ClassCastException.
    layer = (ILspInteractivePaintableLayer) aPaintStep.getLayer();
    paintState = aPaintStep.getPaintRepresentationState();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    PaintKey paintKey = (PaintKey) o;

    // Either field may be null; two nulls count as equal, which matches the 0 that hashCode uses
    // for null.
    if (paintState != null ? !paintState.equals(paintKey.paintState) : paintKey.paintState != null) return false;
    if (layer != null ? !layer.equals(paintKey.layer) : paintKey.layer != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    result = (layer != null ? layer.hashCode() : 0);
    result = 31 * result + (paintState != null ? paintState.hashCode() : 0);
    return result;
  }
}
