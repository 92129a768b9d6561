package com.luciad.internal.view.paintorder;

import com.luciad.view.lightspeed.ILspPaintingOrder;

import java.util.List;

/**
 * This comparator orders items on their position ({@link PaintOrderItem#getDepth()}) (e.g. the distance to the camera eye position).
 * The item with the smallest position is placed on top. In case two items have the same depth, the {@link PaintKey index} of the items is used to compare them.
 */
public class DepthPaintOrderComparator extends PaintOrderComparator {

  public DepthPaintOrderComparator(List<ILspPaintingOrder.PaintStep> aOrderedLayerRepresentationPairs) {
    super(aOrderedLayerRepresentationPairs);
  }

  @Override
  public int compareItems(PaintOrderItem aObject1, PaintOrderItem aObject2) {
    //pinned points to top
    if (aObject1.isPinned() && aObject2.isPinned()) {
      return compareByKeyIndex(aObject1, aObject2);
    }
    if (aObject1.isPinned()) {
      return -1;
    }
    if (aObject2.isPinned()) {
      return 1;
    }

    //two overlay items are ordered on key index, not on depth.
    if (aObject1.isOverlay() && aObject2.isOverlay()) {
      return compareByKeyIndex(aObject1, aObject2);
    }

    //items are compared based on their distance to the eye point.
    if (aObject1.getDepth() < aObject2.getDepth()) {
      return -1;
    }
    else if (aObject1.getDepth() > aObject2.getDepth()) {
      return 1;
    }
    else { //if depth is the same, base on key index.
      return compareByKeyIndex(aObject1, aObject2);
    }
  }

  @Override
  public int compare(Object aO1, Object aO2) {
    return compareItems((PaintOrderItem) aO1, (PaintOrderItem) aO2);
  }
}
