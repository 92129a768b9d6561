package com.luciad.internal.border;

import com.luciad.shape.Bounds3D;
import com.luciad.shape.spatial.EditablePoint3D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Construction of Edge primitives to represent distances on a set of vertices. */
public class EdgeBuilder {

  private final Bounds3D clipShape;
  private final double bucketSize;

  final TopologyModel mesh;
  final ErrorPointMode endpointMode;
  private final ConnectingMode mode;

  /** Simplifiable edges represented by their endpoints. */
  private Edge[] edges;

  /**
   * Starts construction of a list of edges on the basis a simplifiable mesh structure.
   *
   * @param clipShape     an optional clipping shape to limit the set of edges
   * @param bucketSize    a value used for partitioning the set of edges by length
   * @param mesh          a mesh model suitable for generating and computing surface error metrics
   * @param endpointMode  mode in which the solution point is computed on the basis of quadric error
   * @param mode function mode specifier
   */
  public EdgeBuilder(Bounds3D clipShape, double bucketSize, TopologyModel mesh, ErrorPointMode endpointMode, ConnectingMode mode) {
    this.clipShape = clipShape;
    this.bucketSize = bucketSize;
    this.mesh = mesh;
    this.endpointMode = endpointMode;
    this.mode = mode;
    buildEdges();
  }

  /** Indirect construction of edges */
  private void buildEdges() {
    int[][] neighbours = mesh.getNeighbours();
    EditablePoint3D[] points = mesh.getPoints();
    EdgeType[] types = mesh.getVertexTypes();

    // There is one slot per neighbour pair. Skipped pairs leave trailing null entries, so every
    // reader must skip nulls.
    edges = new Edge[neighbours.length];

    int i = 0;
    for (int[] pair : neighbours) {
      // pairs are directed edges
      int ip = pair[0];
      int in = pair[1];

      // valid edges in filtered area
      EditablePoint3D p = points[ip];
      EditablePoint3D n = points[in];
      Edge edge = null;
      // && binds tighter than ||, so both endpoints must lie in the clip shape; a null clip shape
      // keeps every pair.
      if (clipShape == null || clipShape.contains3D(p) && clipShape.contains3D(n)) {
        // edges between two border-like vertices are kept in both directions, all others only once
        boolean disallow = EdgeType.isBorderLike(types[ip]) && EdgeType.isBorderLike(types[in]);
        if (!disallow) {
          // Only ip < in is kept here, so a pair listed in both directions yields one edge. Pairs
          // between two border-like vertices yield one edge per listed direction.
          if (ip < in) {
            edge = new Edge(this, ip, in, false);
          }
        } else {
          edge = new Edge(this, ip, in, false);
        }
      }

      // store the created edge
      if (edge != null) {
        edges[i++] = edge;
      }
    }

    if (!ConnectingMode.NONE.equals(mode)) {

    }
  }

  /**
   * Sorts the current iteration of the edges into a list grouped by the float bits of their scaled length.
   *
   * @param edgeLengthThreshold an optional threshold for disqualifying a solution to a local error minimum
   * @return a list of (valid) edges sorted by equivalent distance error
   */
  public List<Edge> groupEdges(double edgeLengthThreshold) {
    List<Edge> graph = new ArrayList<>();

    // 11 key bits give 2048 buckets, and only keys 0 to 2047 are read back.
    int align = 11;
    int size = 1 << align;
    Map<Integer, List<Edge>> sel = new HashMap<>(size);
    for (Edge edge : edges) {
      // schedule valid edges that do not join two border tile vertices; edges touching a locked vertex are recomputed
      if (edge != null && edge.isValid() && !edge.isInterior()) {
        // Touching a locked vertex clears the cached values, so the getLength call below
        // recomputes them from the current roots.
        if (edge.touchesLocked()) {
          edge.invalidate();
        }
        double distance = edge.getLength();
        // A negative threshold disables the length filter.
        if (edgeLengthThreshold < 0 || distance <= edgeLengthThreshold) {
          // bucket key from the exponent and leading mantissa bits of the scaled length
          int key = Float.floatToIntBits((float) (Math.sqrt(distance) / bucketSize));
          key <<= 1;
          key >>>= (32 - align);
          sel.computeIfAbsent(key, integer -> new ArrayList<>()).add(edge);
        }
      }
    }

    for (int i = 0; i < size; i++) {
      if (sel.containsKey(i)) {
        graph.addAll(sel.get(i));
      }
    }

    // remove all marks
    mesh.clearMarks();

    return graph;
  }
}
