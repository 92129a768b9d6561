/*
 * Accepts unfilled edges whose boundary flag at their index is set, and filled ones only when
 * interior at index also equals exterior at side.
 */
package com.luciad.internal.outline.merge;

class IntersectionContourBuilder extends AbstractContourBuilder {
  @Override
  public boolean accepts(Edge e) {
    if (e.isFilled()) {
      if (e.getMatrix().boundary[e.getIndex()]) {
        return e.getMatrix().interior[e.getIndex()] == e.getMatrix().exterior[e.getSide()];
      }
      return false;
    }
    return e.getMatrix().boundary[e.getIndex()];
  }
}
