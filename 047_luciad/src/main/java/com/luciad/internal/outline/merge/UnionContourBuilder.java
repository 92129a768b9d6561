/*
 * Accepts unfilled non-border edges whose matrix has neither interior nor exterior set at their
 * index.
 */
package com.luciad.internal.outline.merge;

class UnionContourBuilder extends AbstractContourBuilder {
  @Override
  public boolean accepts(Edge e) {
    if(e.isFilled()||e.isBorder())
      return false;
    return !e.getMatrix().interior[e.getIndex()] && !e.getMatrix().exterior[e.getIndex()];
  }
}
