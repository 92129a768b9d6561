package com.luciad.internal.outline.merge;

/**
 * Contour builder accepting the unfilled edges that are not on the boundary.
 */
class SymmetricDifferenceContourBuilder extends AbstractContourBuilder {
  @Override
  public boolean accepts(Edge e) {
    // Unfilled edges off the boundary.
    return !e.isFilled() && !e.getMatrix().boundary[e.getIndex()];
  }
}
