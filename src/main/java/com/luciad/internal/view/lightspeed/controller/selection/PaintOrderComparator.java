/*
 * Ranks selection candidates by putting overlays first, then by where each candidate's layer and
 * paint representation state sit in the reversed paint plan, then by insertion order. The
 * constructor stores the steps as layer/state keys in reverse, so the step painted last gets index
 * 0 and sorts first.
 */
package com.luciad.internal.view.lightspeed.controller.selection;

import com.luciad.view.lightspeed.ILspPaintingOrder;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Compares and sorts {@link SelectionCandidate}s based on their order in the paint plan
 * of the ILspView.
 */
public class PaintOrderComparator implements Serializable, Comparator {

  private List<LayerPaintKey> paintOrder;

  /**
   * Creates a new PaintOrderComparator.
   *
   * @param aSteps a list of {@link ILspPaintingOrder.PaintStep}s, mimicking the paint plan of the view.
   */
  public PaintOrderComparator(List<ILspPaintingOrder.PaintStep> aSteps) {
    paintOrder = new ArrayList<LayerPaintKey>(aSteps.size());
    for (ILspPaintingOrder.PaintStep aStep : aSteps) {
      paintOrder.add(new LayerPaintKey(aStep));
    }
    // Example: steps painted as [A, B, C] become [C, B, A], so a candidate on C sorts before one
    // on A.
    Collections.reverse(paintOrder);
  }

  public int compareCandidates(SelectionCandidate o1, SelectionCandidate o2) {
    //overlays are always on top
    if (o1.isOverlay() && !o2.isOverlay()) {
      // A negative result sorts o1 first, so an overlay comes before a non-overlay; two overlays
      // or two non-overlays fall through to paint order.
      return -1;
    }
    if (o2.isOverlay() && !o1.isOverlay()) {
      return 1;
    }

    //compare in paint order
    return compareInPaintOrder(o1, o2);
  }

  protected int compareInPaintOrder(SelectionCandidate o1, SelectionCandidate o2) {
    LayerPaintKey entity1 = new LayerPaintKey(o1.getLayer(), o1.getPaintRepresentationState());
    LayerPaintKey entity2 = new LayerPaintKey(o2.getLayer(), o2.getPaintRepresentationState());
    // A candidate matches a step only when both its layer and its state are equal; each lookup
    // scans the list.
    int index1 = paintOrder.indexOf(entity1);
    int index2 = paintOrder.indexOf(entity2);

    if (index1 != -1 && index2 != -1) {
      if (index1 < index2) {
        return -1;
      } else if (index1 > index2) {
        return 1;
      } else {
        // Within one step the lower insertion order comes first, e.g. 3 against 7 gives -1.
        if (o1.getInsertOrder() < o2.getInsertOrder()) {
          return -1;
        } else if (o1.getInsertOrder() > o2.getInsertOrder()) {
          return 1;
        } else {
          return 0;
        }
      }
    } else {
      // If a candidate's layer and state are not among the constructor's steps, the comparison
      // throws, so the steps must cover every layer state that yields candidates.
      throw new IllegalStateException();
    }
  }

  @Override
  public int compare(Object o, Object o1) {
    return compareCandidates((SelectionCandidate) o, (SelectionCandidate) o1);
  }

  private static class LayerPaintKey {
    private ILspInteractivePaintableLayer layer;
    private TLspPaintRepresentationState paintState;

    private LayerPaintKey(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentationState aFPR) {
      layer = aLayer;
      paintState = aFPR;
    }

    private LayerPaintKey(ILspPaintingOrder.PaintStep aPaintStep) {
      // Each step's layer must be an ILspInteractivePaintableLayer, or construction fails with a
      // ClassCastException.
      layer = (ILspInteractivePaintableLayer) aPaintStep.getLayer();
      paintState = aPaintStep.getPaintRepresentationState();
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      LayerPaintKey that = (LayerPaintKey) o;

      if (paintState != null ? !paintState.equals(that.paintState) : that.paintState != null)
        return false;
      if (layer != null ? !layer.equals(that.layer) : that.layer != null)
        return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = layer != null ? layer.hashCode() : 0;
      result = 31 * result + (paintState != null ? paintState.hashCode() : 0);
      return result;
    }
  }
}
