/*
 * Holds the current depth-first search path of labels three ways: as an ordered list, as a set for
 * membership tests, and as a set of parent-to-child edges. push and pop keep all three in step.
 * Each push records an edge from the current top to the new label, and each pop removes the top
 * label together with the edge that leads into it.
 */
package com.luciad.view.labeling.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Container that keeps the current search path of labels and its edges.
 * <p/>
 */
class LabelStack {

  private List<CollectedLabel> path;
  private Set<CollectedLabel> pathSet;
  /**
   * Edges are compared by value through LabelPair, so a fresh pair built in hasEdge matches one
   * stored here.
   */
  private Set<LabelPair> pathEdges;


  public LabelStack() {
    path = new ArrayList<CollectedLabel>();
    pathSet = new HashSet<CollectedLabel>();
    pathEdges = new HashSet<LabelPair>();
  }

  public void push(CollectedLabel aChild) {
    // On an empty stack peek gives null, so the first label pushed records no edge.
    CollectedLabel parent = peek();

    // Add the edge to the list of edges
    if (parent != null) {
      LabelPair edge = new LabelPair(parent, aChild);
      pathEdges.add(edge);
    }

    path.add(aChild);
    pathSet.add(aChild);
  }

  public boolean containsLabel(CollectedLabel aCandidate) {
    return pathSet.contains(aCandidate);
  }

  public boolean hasEdge(CollectedLabel origin, CollectedLabel destination) {
    LabelPair edge = new LabelPair(origin, destination);
    return pathEdges.contains(edge);
  }

  public CollectedLabel pop() {
    if (path.size() > 0) {
      CollectedLabel label = path.remove(path.size() - 1);
      pathSet.remove(label);

      // Remove the edge (if there is any) from the edge list
      CollectedLabel parent = peek();
      if (parent != null) {
        LabelPair poppedEdge = new LabelPair(parent, label);
        pathEdges.remove(poppedEdge);
      }

      return label;
    }
    // Popping an empty stack returns null and changes nothing.
    return null;
  }

  public CollectedLabel peek() {
    if (path.size() > 0) {
      return path.get(path.size() - 1);
    } else {
      return null;
    }
  }

  public Iterator<CollectedLabel> iterator() {
    // Walks the path from the bottom label to the top.
    return path.iterator();
  }

}
