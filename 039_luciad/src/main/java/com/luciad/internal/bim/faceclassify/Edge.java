package com.luciad.internal.bim.faceclassify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

/**
 * An edge between two different vertex indices, stored with the smaller index first, together with a list of
 * triangle faces registered for it.
 */
public class Edge {
  private static final com.luciad.util.logging.Logger LOG = com.luciad.util.logging.LoggerFactory.getLogger(Edge.class);

  private final int minIndex;
  private final int maxIndex;

  // Triangle faces registered for this edge
  private final List<TriangleFace> splitPoints;

  Edge(Vertex vertexIndex1, Vertex vertexIndex2) {
    this(vertexIndex1.getIndex(), vertexIndex2.getIndex());
  }

  Edge(int vertexIndex1, int vertexIndex2) {
    if (vertexIndex1 == vertexIndex2) {
      throw new IllegalArgumentException("Edges are supposed to have different end-indices.");
    }

    this.minIndex = Math.min(vertexIndex1, vertexIndex2);
    this.maxIndex = Math.max(vertexIndex1, vertexIndex2);
    this.splitPoints = new ArrayList<>();
  }

  public int getMinIndex() {
    return minIndex;
  }

  public int getMaxIndex() {
    return maxIndex;
  }

  public List<TriangleFace> getSplitPoints() {
    return splitPoints;
  }

  void addSplitPoint(TriangleFace splitPosition) {
    splitPoints.add(splitPosition);
  }

  @Override
  public String toString() {
    return minIndex + ":" + maxIndex;
  }

  public static String key(Vertex from, Vertex to) {
    return keyOf(from.getIndex(), to.getIndex());
  }

  /**
   * Gives the same text as toString: keyOf(7, 3) is "3:7", the same as for (3, 7).
   */
  public static String keyOf(int index1, int index2) {
    return Math.min(index1, index2) + ":" + Math.max(index1, index2);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    Edge pointEdge = (Edge)o;
    return minIndex == pointEdge.minIndex &&
           maxIndex == pointEdge.maxIndex;
  }

  @Override
  public int hashCode() {
    // Hashes the "min:max" text, which is consistent with equals on the index pair.
    return Objects.hash(this.toString());
  }

  /**
   * Builds Loops from a set of lines (PointEdges).
   *
   * @param edges set of lines to be arrange to contiguous loops
   * @return lists of vertex indices, one for every chain of connected edges
   */
  public static List<List<Integer>> buildLoops(Set<Edge> edges) {
    // The given set is changed: junction edges are removed first, and appendLoops then empties the
    // rest.
    List<List<Integer>> loops = new ArrayList<>();

    // First, take out the edges meeting at vertices shared by three edges:
    List<Set<Edge>> junctionEdges = extractJunctionEdges(edges);

    for (Set<Edge> junctions : junctionEdges) {
      appendLoops(junctions, loops);
    }

    // Then build loops from the remaining edges:
    appendLoops(edges, loops);

    return loops;
  }

  /**
   * Appends all possible lines from the first parameter to loops. The given set is emptied.
   *
   * @param edges set of lines to be arrange to contiguous loops
   * @param loops the list of loops gaining additional lines
   */
  private static void appendLoops(Set<Edge> edges, List<List<Integer>> loops) {
    // Builds open or closed chains of vertex indices. A closed chain repeats its start: edges 1:2,
    // 2:3, 3:1 met in that order give [1, 2, 3, 1].
    List<Integer> loop = new ArrayList<>();
    int startVertex = -1;
    int endVertex = -1;

    // Each pass either removes an edge or closes the current chain, and the next pass always takes
    // the first edge into a fresh chain, so the loop ends. An empty set adds no chain.
    while (edges.size() > 0) {
      // Add all edges to the loop in increasing order:
      List<Edge> completedEdges = new ArrayList<>();

      // Which chains form depends on the set's iteration order. An edge that only connects after a
      // later edge joined the chain is picked up in the next pass.
      for (Edge v : edges) {
        int minIndex = v.getMinIndex();
        int maxIndex = v.getMaxIndex();

        if (minIndex == maxIndex) {
          LOG.error("Unexpected splitting edge detected: pointEdge " + v);
        }

        if (endVertex == -1) {
          // Simply add the PointEdge to a new line containing two positions:
          loop.add(minIndex);
          completedEdges.add(v);
          startVertex = minIndex;
          endVertex = minIndex;
          if (minIndex != maxIndex) {
            loop.add(maxIndex);
            completedEdges.add(v);
            endVertex = maxIndex;
          }
        } else if (endVertex == minIndex) {
          loop.add(maxIndex);
          completedEdges.add(v);
          endVertex = maxIndex;
        } else if (endVertex == maxIndex) {
          loop.add(minIndex);
          completedEdges.add(v);
          endVertex = minIndex;
        } else if (startVertex == minIndex) {
          loop.add(0, maxIndex);
          completedEdges.add(v);
          startVertex = maxIndex;
        } else if (startVertex == maxIndex) {
          loop.add(0, minIndex);
          completedEdges.add(v);
          startVertex = minIndex;
        }
      }

      if (completedEdges.size() > 0) {
        // Remove all completed (element of one of the loops) lines:
        completedEdges.forEach(edges::remove);
      }

      // A pass that adds nothing closes off the current chain and starts a new one.
      if (completedEdges.size() == 0 || edges.size() == 0) {
        // Following situations might be encountered:
        // * Either all lines are matched to one loop
        // * Or the remaining lines do not connect to the current loop.

        // All possible lines for the loop are collected, store it in loops
        loops.add(loop);

        // Reset the working variables:
        startVertex = -1;
        endVertex = -1;

        loop = new ArrayList<>();
      }
    }
  }

  /**
   * Extracts edges at vertices shared by exactly three edges. The extracted edges are removed from the given set.
   *
   * @param edges Set of lines to be checked
   * @return sets of two edges meeting at such a vertex, to be arranged into loops separately
   */
  private static List<Set<Edge>> extractJunctionEdges(Set<Edge> edges) {
    // Prepare the set of lines to be checked for shared splitting edges. A splitting edge bounds more than two lines:
    Map<Integer, Map<Integer, Edge>> allEdges = new HashMap<>();
    // The adjacency map holds each edge under both end vertices: vertex to neighbour to edge.
    for (Edge v : edges) {
      // Point edges do not contribute to line segments connected
      if (v.getMinIndex() != v.getMaxIndex()) {
        allEdges.computeIfAbsent(v.getMinIndex(), (Function<Integer, Map<Integer, Edge>>)k -> new HashMap<>()).put(v.getMaxIndex(), v);
        allEdges.computeIfAbsent(v.getMaxIndex(), (Function<Integer, Map<Integer, Edge>>)k -> new HashMap<>()).put(v.getMinIndex(), v);
      }
    }

    // Loop once through the keys of this map looking for vertices with exactly three Edges:
    // Test whether one of the three Edges leads to another vertex with more than two Edges
    // if so remove this edge; else remove one Edge and keep two of them apart
    List<Set<Edge>> connectingLines = new ArrayList<>();
    // Results contain exactly those line segments which need to be removed from the set of lines to be returned by this method:
    Set<Edge> deletedEdges = new LinkedHashSet<>();

    // At a vertex with exactly three edges, the edge to the first neighbour (in map order) that
    // has more than two edges is removed. Otherwise the first edge is removed and returned
    // together with the second as a separate pair, and the third stays in the set.
    for (int vertexIndex : allEdges.keySet()) {
      if (allEdges.get(vertexIndex).keySet().size() == 3) {
        // First check whether one of the three connecting Edges adds another splitting edge:
        boolean keepLine = false;
        List<Edge> tempLinesToOnlyOneEdge = new ArrayList<>();

        // Search for a neighbour Point with a splitting Edge first
        for (int neighboursIndex : allEdges.get(vertexIndex).keySet()) {
          if (allEdges.get(neighboursIndex).keySet().size() > 2) {
            deletedEdges.add(allEdges.get(vertexIndex).get(neighboursIndex));
            keepLine = true;
            break;
          } else {
            tempLinesToOnlyOneEdge.add(allEdges.get(vertexIndex).get(neighboursIndex));
          }
        }

        // No vertex connected to the vertex under scrutiny connects to more than two edges:
        if (!keepLine && !tempLinesToOnlyOneEdge.isEmpty()) {
          deletedEdges.add(tempLinesToOnlyOneEdge.get(0));
          // Keep the first two of them together in a set
          connectingLines.add(new LinkedHashSet<>(tempLinesToOnlyOneEdge.subList(0, 2)));
        }
      }
    }

    // Removals are deferred, so every vertex above is counted against the full original set; the
    // LinkedHashSet drops an edge removed for two vertices.
    for (Edge q : deletedEdges) {
      edges.remove(q);
    }
    return connectingLines;
  }
}
