/*
 * Accepts only unfilled side-0 edges whose matrix boundary flag at their index is unset.
 */
package com.luciad.internal.outline.merge;

class DifferenceContourBuilder extends AbstractContourBuilder {
  @Override
  public boolean accepts(Edge e) {
    if (e.isFilled()) return false;
    if (e.getSide() == 0)
      return !e.getMatrix().boundary[e.getIndex()];
    else
      return false;
  }
}
