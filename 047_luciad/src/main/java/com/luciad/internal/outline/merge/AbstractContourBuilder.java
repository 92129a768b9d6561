/*
 * Breaks the ring through a start edge into chains of consecutive selectable edges and appends
 * each chain to the result. emitContour first walks back to where the run begins, then walks
 * forward with getNext, recording each selectable edge's point and label and marking it visited.
 * An edge that is not selectable ends the current chain, and subclasses decide acceptance.
 */
package com.luciad.internal.outline.merge;

abstract class AbstractContourBuilder implements ContourSink {
  @Override
  public void emitContour(Edge start, EdgeList result) {
    // walk back to the first edge of the selectable run
    LabelSet labels = new LabelSet();
    Edge current = start;
    // Stops on a non-selectable edge, a null predecessor, or after a full loop, which leaves begin
    // at start's successor.
    while (current != null && isSelectable(current) && current.getPrev() != null && current.getPrev() != start) {
      current = current.getPrev();
    }
    Edge begin = current;
    boolean first = true;

    while (true) {
      if (current == null || !isSelectable(current)) {
        if (labels.getPointCount() > 0) {
          // The closing edge supplies the chain's end point, one-point chains are dropped, and a
          // chain is closed when its first and last points are the same object.
          if (current != null && labels.getPointCount() > 0)
            labels.addLabel(current.getPoint(), current.getLabel());
          if (labels.getPointCount() != 1)
            result.add(BoundaryConverter.buildChain(labels, 0, labels.getPoint(0) == labels.getPoint(labels.getPointCount() - 1), false));
          if (labels.getPointCount() > 0) {
            labels = new LabelSet();
          }
        }
        if (current == null) {
          if (labels.getPointCount() != 1 && labels.getPointCount() > 1)
            result.add(BoundaryConverter.buildChain(labels, 0, labels.getPoint(0) == labels.getPoint(labels.getPointCount() - 1), false));
          break;
        }
        if (!first && current == begin) {
          labels.addLabel(current.getPoint(), current.getLabel());
        }
      } else {
        labels.addLabel(current.getPoint(), current.getLabel());
        current.setVisited(true);
      }
      // check if we are done.
      if (!first && current == begin) {
        current = null;
      }
      if (current != null) {
        current = current.getNext();
        first = false;
      }
    }
    EdgeSimplifier.removeDuplicates(result);
  }

  public boolean isSelectable(Edge e) {
    if (e.isVisited()) return false;
    if (e.getMate() != null && e.getMate().isVisited()) return false;
    return accepts(e);
  }

  public abstract boolean accepts(Edge e);
}
