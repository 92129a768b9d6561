package com.luciad.internal.outline.merge;

/**
 * Interface for classes returning the next unselected edge.
 */
interface DecisionSource {
  /**
   * Returns the next unused edge for the specified EdgeList.
   *
   * @param list the list for which to find the next edge.
   * @return the next unused edge, or null if there is none.
   */
  Edge nextUnusedEdge(EdgeList list);

  /**
   * Find the decision along which the operation continues.
   *
   * @param e    the edge which to start the search.
   * @param dir  direction of the search.
   * @param star the contour at which to start the search.
   * @return the BundleDecision for which the adjacent edge is accepted or null
   *         if no matching edge can be found.
   */
  BundleDecision findDecision(Edge e, int dir, Contour star);
}
