/*
 * Accepts edges without the boundary flag at their index. Otherwise it rejects those with interior
 * and exterior both set there, and accepts when index and side flags cross-differ.
 */
package com.luciad.internal.outline.merge;

class UnionSelector extends AbstractEdgeSelector {
  @Override
  protected boolean accepts(Edge e) {
    if (!e.getMatrix().boundary[e.getIndex()]) return true;
    if (e.getMatrix().interior[e.getIndex()] && e.getMatrix().exterior[e.getIndex()]) return false;

    if (e.getMatrix().interior[e.getIndex()] != e.getMatrix().exterior[e.getSide()]) {
      return true;
    }
    return e.getMatrix().exterior[e.getIndex()] != e.getMatrix().interior[e.getSide()];
  }
}
