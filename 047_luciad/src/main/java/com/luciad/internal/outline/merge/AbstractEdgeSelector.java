/*
 * Chooses the edges a trace starts from and continues along, applying the subclass's accepts only
 * to filled edges whose edge and mate are unvisited. findDecision scans a contour's decisions
 * after the given edge. If none is selected, it settles for the first decision whose edge and mate
 * are unvisited. nextUnusedEdge keeps one ScanCursor per list, so repeated calls resume where the
 * previous one stopped.
 */
package com.luciad.internal.outline.merge;

import java.util.HashMap;

abstract class AbstractEdgeSelector implements DecisionSource {
  HashMap<EdgeList, ScanCursor> cursors = new HashMap<EdgeList, ScanCursor>();

  @Override
  public BundleDecision findDecision(Edge edge, int dir, Contour contour) {
    int index = contour.indexOf(edge, dir);
    if (index < 0) {
      PolygonBooleanOperation.sLogger.debug("Warning: Edge not found in bundlestar");
      return null;
    }
    // Starts just after index and stops on returning to it, so the given edge's own decision is
    // never returned.
    for (int i = contour.nextIndex(index + 1); i != index; i = contour.nextIndex(i + 1)) {
      BundleDecision de = contour.getDecision(i);
      if (isSelected(de.getEdge())) return de;
    }
    PolygonBooleanOperation.sLogger.debug("Warning: Unknown Decision " + edge);
    return findFallbackDecision(edge, dir, contour);
  }

  private BundleDecision findFallbackDecision(Edge edge, int dir, Contour contour) {
    int index = contour.indexOf(edge, dir);
    if (index < 0) {
      PolygonBooleanOperation.sLogger.debug("Warning: Edge not found in bundlestar");
      return null;
    }
    for (int i = contour.nextIndex(index + 1); i != index; i = contour.nextIndex(i + 1)) {
      BundleDecision de = contour.getDecision(i);
      Edge e = de.getEdge();
      if (!(e.isVisited() || (e.getMate() != null && e.getMate().isVisited()))) {
        return de;
      }
    }
    PolygonBooleanOperation.sLogger.debug("Warning: Unknown Decision 2 " + edge);
    return null;
  }

  @Override
  public Edge nextUnusedEdge(EdgeList a) {
    if (a.size() == 0) return null;
    if (!cursors.containsKey(a)) {
      cursors.put(a, new ScanCursor(this, 0, null));
    }
    ScanCursor cursor = cursors.get(a);
    for (int i = cursor.fIndex; i < a.size(); i++) {
      cursor.fIndex = i;
      // first lets the ring's head be tested once without being mistaken for the end of the loop.
      boolean first = false;
      if (cursor.currentEdge == null) {
        first = true;
        cursor.currentEdge = a.get(i);
      } else {
        first = false;
        cursor.currentEdge = cursor.currentEdge.getNext();
      }
      for (Edge e = cursor.currentEdge; e != null && !(!first && e == a.get(i)); e = e.getNext()) {
        first = false;
        cursor.currentEdge = e;
        if (isSelected(e)) return e;
      }
      // Ring exhausted: clear the edge so the next head is entered from its start.
      cursor.currentEdge = null;
    }
    return null;
  }

  private boolean isSelected(Edge e) {
    if (e.isVisited() || !e.isFilled()) return false;
    if ((e.getMate() != null && e.getMate().isVisited())) return false;
    return accepts(e);
  }

  protected abstract boolean accepts(Edge e);
}
