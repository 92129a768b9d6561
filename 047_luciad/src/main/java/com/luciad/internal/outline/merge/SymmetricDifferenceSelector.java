package com.luciad.internal.outline.merge;

/**
 * Selection accepting all edges except the bundled ones
 */
class SymmetricDifferenceSelector extends AbstractEdgeSelector {
  @Override
  protected boolean accepts(Edge e) {
    // Keeps every edge that is not bundled.
    return !e.isBundled();
  }
}
