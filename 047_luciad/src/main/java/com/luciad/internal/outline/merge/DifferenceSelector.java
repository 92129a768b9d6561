/*
 * Selects unshared side-0 edges, bundled shared edges with interior at index equal to exterior at
 * side, and unbundled shared forward side-1 edges.
 */
package com.luciad.internal.outline.merge;

class DifferenceSelector extends AbstractEdgeSelector {
  @Override
  protected boolean accepts(Edge e) {
    if (!e.isShared()) {
      return e.getSide() == 0;
    }
    if (e.isBundled()) {
      return e.getMatrix().interior[e.getIndex()] == e.getMatrix().exterior[e.getSide()];
    } else {
      return e.getSide() == 1 && e.isForward();
    }
  }

}
