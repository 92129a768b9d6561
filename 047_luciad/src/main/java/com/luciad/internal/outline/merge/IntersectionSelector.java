/*
 * Accepts boundary-flagged edges whose interior flags, or else exterior flags, are set at both
 * their index and their side.
 */
package com.luciad.internal.outline.merge;

class IntersectionSelector extends AbstractEdgeSelector {
  @Override
  protected boolean accepts(Edge e) {
    if (!e.getMatrix().boundary[e.getIndex()]) return false;
    if (e.getMatrix().interior[e.getIndex()] && e.getMatrix().interior[e.getSide()]) return true;
    return e.getMatrix().exterior[e.getIndex()] && e.getMatrix().exterior[e.getSide()];
  }
}
