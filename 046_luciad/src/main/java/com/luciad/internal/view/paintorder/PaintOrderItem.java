/*
 * Holds a painted object with its view, layer and representation state, plus the values the
 * paint-order comparators sort on: depth, the overlay and pinned flags, and the order within its
 * layer. All are set in the constructor, and the class exposes only getters.
 */
package com.luciad.internal.view.paintorder;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.LayerPaintKey;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

public class PaintOrderItem extends LayerPaintKey {

  /**
   * DepthPaintOrderComparator puts smaller depths first.
   */
  private double depth;
  private boolean overlay;
  private boolean pinned;
  /**
   * Tie-breaker for two items with the same layer and representation state.
   */
  private int order;

  public PaintOrderItem(Object aObject, ILspView aView, ILspInteractivePaintableLayer aLayer,
                        TLspPaintRepresentationState aRepresentationState, double aDepth, boolean aOverlay, boolean aPinned, int aOrder) {
    super(aObject, aView, aLayer, aRepresentationState);
    depth = aDepth;
    overlay = aOverlay;
    pinned = aPinned;
    order = aOrder;
  }

  public double getDepth() {
    return depth;
  }

  public boolean isOverlay() {
    return overlay;
  }

  public boolean isPinned() {
    return pinned;
  }

  public int getOrder() {
    return order;
  }
}
