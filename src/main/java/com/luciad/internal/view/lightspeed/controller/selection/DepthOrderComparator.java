package com.luciad.internal.view.lightspeed.controller.selection;

import com.luciad.view.lightspeed.ILspPaintingOrder;

import java.util.List;

/**
 * A subclass of {@link PaintOrderComparator}, which provides a depth-aware candidate comparator.
 */
public class DepthOrderComparator extends PaintOrderComparator {

  public DepthOrderComparator(List<ILspPaintingOrder.PaintStep> aSteps) {
    super(aSteps);
  }

  @Override
  public int compareCandidates(SelectionCandidate o1, SelectionCandidate o2) {
    //overlays are on top, but remember their layer order
    if (o1.isOverlay() && o2.isOverlay()) {
      // Overlays stay ahead of everything else but keep their paint order among themselves.
      return compareInPaintOrder(o1, o2);
    }
    if (o1.isOverlay()) {
      return -1;
    }
    if (o2.isOverlay()) {
      return 1;
    }

    //two draping objects are compared in paint order
    if (o1.isDraping() && o2.isDraping()) {
      // Depth is skipped only when both candidates drape. One draping and one non-draping
      // candidate are compared by depth.
      return compareInPaintOrder(o1, o2);
    }

    //otherwise: the object with the smallest depth wins
    if (o1.getDepth() < o2.getDepth()) {
      return -1;
    } else if (o1.getDepth() > o2.getDepth()) {
      return 1;
    } else {
      //base comparison
      return compareInPaintOrder(o1, o2);
    }
  }

  @Override
  public int compare(Object o, Object o1) {
    return compareCandidates((SelectionCandidate) o, (SelectionCandidate) o1);
  }
}
