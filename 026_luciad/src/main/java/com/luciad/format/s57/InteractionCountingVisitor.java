/*
 * Wraps a caller's visitor so that, for each compound point the model's element filter accepts,
 * each edge of each part is passed on at most once, and only when its bounds interact with the
 * query bounds. It counts the edges it passes on. ReadOnlyModel creates one instance per query,
 * hands it to the delegate, then reads the count.
 */
package com.luciad.format.s57;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.ElementVisitor;

class InteractionCountingVisitor implements ElementVisitor {
  private ElementVisitor visitor;
  private int interactionCount;
  private ILcdBounds fBounds;
  /**
   * Indexed by edge identifier and shared across all compound points of one query, so an edge
   * reached from two compound points is checked once; identifiers must lie below
   * aNumberOfElements.
   */
  private boolean[] visited;

  final ReadOnlyModel model;

  public InteractionCountingVisitor(ReadOnlyModel aModel, ElementVisitor aVisitor, ILcdBounds aBounds, int aNumberOfElements) {
    model = aModel;
    visitor = aVisitor;
    fBounds = aBounds;
    interactionCount = 0;
    visited = new boolean[aNumberOfElements];
  }

  public int getInteractionCount() {
    return interactionCount;
  }

  @Override
  public boolean applyOn(Object anObject) throws IllegalArgumentException {
    //Accepted by the element filter?
    if (model.elementFilter == null || model.elementFilter.accept(anObject)) {
      if (anObject instanceof CompoundPoint) {
        CompoundPoint compoundPoint = (CompoundPoint) anObject;
        for (int i = 0; i < compoundPoint.getPartCount(); i++) {
          ShapePart shapePart = compoundPoint.getPart(i);
          for (int j = 0; j < shapePart.getRingCount(); j++) {
            Vertex referencingComplexPoint = shapePart.getRing(j);
            //Only if not applied before
            if (!visited[referencingComplexPoint.getIdentifier()]) {
              //Check for interaction
              if (fBounds.interacts2D(referencingComplexPoint.getBounds())) {
                visitor.applyOn(referencingComplexPoint);
                interactionCount++;
              }
              //Mark as visited
              visited[referencingComplexPoint.getIdentifier()] = true;
            }
          }
        }
      }
    }
    return true;
  }
}
