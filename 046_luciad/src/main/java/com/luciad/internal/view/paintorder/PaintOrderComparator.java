package com.luciad.internal.view.paintorder;

import com.luciad.view.lightspeed.ILspPaintingOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Raw Comparator: compare casts both arguments to PaintOrderItem, so any other type throws
 * ClassCastException.
 */
public class PaintOrderComparator implements Serializable, Comparator {

  private List<PaintKey> orderedKeys;

  public PaintOrderComparator(List<ILspPaintingOrder.PaintStep> aOrderedLayerRepresentationPairs) {
    orderedKeys = new ArrayList<PaintKey>(aOrderedLayerRepresentationPairs.size());
    for (ILspPaintingOrder.PaintStep o : aOrderedLayerRepresentationPairs) {
      orderedKeys.add(new PaintKey(o));
    }
    // After reversing, index 0 is the front-most step, and a lower index sorts first.
    Collections.reverse(orderedKeys); //Paint order appears to be bottom-most first.
    //But we prefer the front-most first.
  }

  /**
   * A pinned item always precedes an unpinned one. Items with the same pinned state are ordered by
   * key index.
   */
  public int compareItems(PaintOrderItem aObject1, PaintOrderItem aObject2) {
    //pinned items to top
    if (aObject1.isPinned() && !aObject2.isPinned()) {
      return -1;
    }
    if (aObject2.isPinned() && !aObject1.isPinned()) {
      return 1;
    }
    return compareByKeyIndex(aObject1, aObject2);
  }

  /**
   * Base comparison on the index of the paint layer. Items on different layer are sorted based on the index of the layer in the layer collection.
   * Items on the same layer are sorted based on index within the layer
   * @param aObject1 an item
   * @param aObject2 an item
   * @return -1,0,1 if aObject1 is respectively lower to, equal to, or higher than aObject2
   */
  protected int compareByKeyIndex(PaintOrderItem aObject1, PaintOrderItem aObject2) {
    PaintKey key1 = new PaintKey(aObject1.getPaintLayer(), aObject1.getPaintRepresentationState());
    PaintKey key2 = new PaintKey(aObject2.getPaintLayer(), aObject2.getPaintRepresentationState());
    // indexOf is a linear scan, so each comparison costs time proportional to the number of paint
    // steps.
    int depth1 = orderedKeys.indexOf(key1);
    int depth2 = orderedKeys.indexOf(key2);
    if (depth1 != -1 && depth2 != -1) {
      if (depth1 < depth2) {
        return -1;
      }
      else if (depth1 > depth2) {
        return 1;
      }
      //if we get here, the items are on the same layer.
      //we base the order on the order within the layer
      if (aObject1.getOrder() < aObject2.getOrder()) {
        return -1;
      }
      else if (aObject1.getOrder() > aObject2.getOrder()) {
        return 1;
      }
      else {
        return 0;
      }
    }
    // Thrown when either item's layer and representation state pair was not among the paint steps
    // given at construction.
    throw new IllegalStateException();
  }

  @Override
  public int compare(Object aO1, Object aO2) {
    return compareItems((PaintOrderItem) aO1, (PaintOrderItem) aO2);
  }
}
