/*
 * Builds and walks the half-edge structure that the triangulation works on. addPath turns each
 * sub-path into a counterclockwise ring of vertices and twin half-edges, tags it with a component
 * ID and classifies the vertices. Later steps sort the vertices, use the two sweep lines and add
 * diagonals. nextPolygon then traces the faces one at a time, keeping its place in iterationVertex
 * and iterationEdge and marking edges visited, so resetIteration must run before a new pass.
 */
package com.luciad.internal.view.lightspeed.geometry.triangulation;

import com.luciad.internal.lightspeed.view.geometry.generalpath.GeneralPath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Half-edge mesh of the rings of a path, as used by the triangulation: every sub-path of the path is
 * one ring (one component). Each ring edge has a twin running the other way. A ring is stored
 * counterclockwise; {@link SweepLineValidator} flips the rings that turn out to be holes, and
 * {@link MonotoneDecomposer} adds the diagonals that split the mesh into Y-monotone polygons, which
 * {@link #nextPolygon(MeshPolygon)} hands out one by one.
 */
final class TriangulationMesh {

  private final List<MeshVertex> vertices = new ArrayList<MeshVertex>();
  private final List<HalfEdge> edges = new ArrayList<HalfEdge>();
  private int nbComponents;

  /**
   * Sweep-line structures owned by the mesh and reused for every path; this class only hands them
   * out.
   */
  private final IntersectionSweepList validationSweepLine = new IntersectionSweepList();
  private final SweepEdgeList monotoneSweepLine = new SweepEdgeList();

  private int iterationVertex;
  private HalfEdge iterationEdge;

  /**
   * Replaces the contents of this mesh by the rings of the given path. Repeated points and the closing
   * point of a ring are dropped; sub-paths of less than three points, or without area, are left out.
   *
   * @param aPath the path whose sub-paths are the rings to triangulate
   */
  void addPath(GeneralPath aPath) {
    // Everything from an earlier path is dropped, including the iteration state.
    vertices.clear();
    edges.clear();
    nbComponents = 0;
    resetIteration();

    List<MeshVertex> ring = new ArrayList<MeshVertex>();
    for (int subPath = 0; subPath < aPath.subPathCount(); subPath++) {
      ring.clear();
      for (int i = 0, length = aPath.subPathLength(subPath); i < length; i++) {
        // Each vertex carries the component ID its ring will get: nbComponents before the
        // increment below.
        MeshVertex vertex = new MeshVertex(nbComponents, aPath.getX(subPath, i), aPath.getY(subPath, i), aPath.getZ(subPath, i));
        // Consecutive coincident points collapse into one.
        if (ring.isEmpty() || !vertex.isCoincident(ring.get(ring.size() - 1))) {
          ring.add(vertex);
        }
      }
      // Trailing points that equal the first, such as an explicit closing point, are removed.
      while (ring.size() > 1 && ring.get(ring.size() - 1).isCoincident(ring.get(0))) {
        ring.remove(ring.size() - 1);
      }
      if (ring.size() < 3) {
        continue;
      }
      // The shoelace sum is positive for a counterclockwise ring, so negative rings are reversed
      // and zero-area rings dropped. E.g. the square (0,0), (1,0), (1,1), (0,1) sums 0 + 1 + 1 + 0
      // = 2, area 1, and is kept as is.
      double area = signedArea(ring);
      if (area == 0) {
        continue;
      }
      if (area < 0) {
        Collections.reverse(ring);
      }
      addRing(ring);
      // Only kept rings take an ID, so component IDs stay consecutive from 0.
      nbComponents++;
    }

    // The types are known as soon as the rings are: flipping a ring's winding relies on them.
    classifyVertices();
  }

  private void addRing(List<MeshVertex> aRing) {
    int size = aRing.size();
    // Every half-edge is created first, so next and prev can point to edges at later indices.
    HalfEdge[] ringEdges = new HalfEdge[size];
    HalfEdge[] twins = new HalfEdge[size];
    for (int i = 0; i < size; i++) {
      ringEdges[i] = new HalfEdge(nbComponents);
      twins[i] = new HalfEdge(nbComponents);
    }
    for (int i = 0; i < size; i++) {
      int next = (i + 1) % size;
      int previous = (i + size - 1) % size;
      MeshVertex vertex = aRing.get(i);

      // Ring edge i runs from vertex i to vertex i + 1, its twin from vertex i + 1 to vertex i.
      HalfEdge edge = ringEdges[i];
      edge.setOrigin(vertex);
      edge.setTwin(twins[i]);
      edge.setNext(ringEdges[next]);
      edge.setPrev(ringEdges[previous]);

      HalfEdge twin = twins[i];
      twin.setOrigin(aRing.get(next));
      twin.setTwin(edge);
      // Twin i runs from i + 1 back to i, so the twin ring runs the other way: its next is twin i
      // - 1 and its prev is twin i + 1.
      twin.setNext(twins[previous]);
      twin.setPrev(twins[next]);

      // Every ring vertex starts with its ring edge as its leaving edge.
      vertex.setLeavingEdge(edge);
      vertices.add(vertex);
    }
    // Bounds are computed only after every origin and link is set.
    for (int i = 0; i < size; i++) {
      ringEdges[i].computeBounds();
      twins[i].computeBounds();
      edges.add(ringEdges[i]);
      edges.add(twins[i]);
    }
  }

  private static double signedArea(List<MeshVertex> aRing) {
    double area = 0;
    for (int i = 0, size = aRing.size(); i < size; i++) {
      MeshVertex v0 = aRing.get(i);
      MeshVertex v1 = aRing.get((i + 1) % size);
      area += v0.getX() * v1.getY() - v1.getX() * v0.getY();
    }
    return 0.5 * area;
  }

  /**
   * Returns the vertices of the mesh; after {@link #sortVertices()} in sweep order, each with its index
   * in this list.
   */
  List<MeshVertex> getVertices() {
    return vertices;
  }

  int getNbComponents() {
    return nbComponents;
  }

  /**
   * Sorts the vertices in sweep order (top to bottom) and gives each its index in that order.
   *
   * @throws IllegalStateException when two vertices coincide
   */
  void sortVertices() {
    Collections.sort(vertices);
    for (int i = 0; i < vertices.size(); i++) {
      vertices.get(i).setIndex(i);
    }
  }

  void classifyVertices() {
    for (MeshVertex vertex : vertices) {
      vertex.classifyVertexType();
    }
  }

  IntersectionSweepList getValidationSweepLine() {
    return validationSweepLine;
  }

  SweepEdgeList getMonotoneSweepLine() {
    return monotoneSweepLine;
  }

  /**
   * Connects two vertices with a diagonal: a pair of twin half-edges, each added to the outgoing edges
   * of its origin.
   */
  void addDiagonal(MeshVertex aFrom, MeshVertex aTo) {
    // Each half takes the component ID of its own origin, and the two differ when the diagonal
    // joins two rings. No next or prev is set; faces are traced through the outgoing edges of each
    // vertex instead.
    HalfEdge edge = new HalfEdge(aFrom.getComponentId());
    HalfEdge twin = new HalfEdge(aTo.getComponentId());
    edge.setOrigin(aFrom);
    edge.setTwin(twin);
    twin.setOrigin(aTo);
    twin.setTwin(edge);
    edge.computeBounds();
    twin.computeBounds();
    aFrom.addLeavingEdge(edge);
    aTo.addLeavingEdge(twin);
    edges.add(edge);
    edges.add(twin);
  }

  /**
   * Restarts the iteration over the polygons of the mesh.
   */
  void resetIteration() {
    iterationVertex = 0;
    iterationEdge = null;
    for (HalfEdge edge : edges) {
      edge.setVisited(false);
    }
  }

  /**
   * Fills the given polygon with the next face of the mesh: the face on the left of the next outgoing
   * edge that no face has used yet.
   *
   * @return false when every face has been handed out
   * @throws IllegalStateException when a face's boundary does not close
   */
  boolean nextPolygon(MeshPolygon aPolygonSFCT) {
    // The outgoing edges of a vertex are tried one by one through getNextOutgoing, and the loop
    // moves to the next vertex when they run out. The position is kept between calls, so each face
    // is handed out once.
    while (iterationVertex < vertices.size()) {
      if (iterationEdge == null) {
        iterationEdge = vertices.get(iterationVertex).getLeavingEdge();
      } else {
        iterationEdge = iterationEdge.getNextOutgoing();
      }
      if (iterationEdge == null) {
        iterationVertex++;
      } else if (!iterationEdge.isVisited()) {
        tracePolygon(iterationEdge, aPolygonSFCT);
        return true;
      }
    }
    return false;
  }

  private void tracePolygon(HalfEdge aStart, MeshPolygon aPolygonSFCT) {
    aPolygonSFCT.clear();
    MeshVertex start = aStart.getOrigin();
    HalfEdge edge = aStart;
    // The step count bounds the walk: more steps than there are half-edges means the walk is
    // looping.
    for (int steps = 0; ; steps++) {
      edge.setVisited(true);
      aPolygonSFCT.addVertex(edge.getOrigin());
      MeshVertex end = edge.getDestination();
      if (end == start) {
        break;
      }
      // The next edge of the face is the outgoing edge that turns most to the left.
      HalfEdge next = end.findClosestOutgoingEdge(edge);
      // A missing next edge, or one already used by a face, means the boundary cannot close.
      if (next == null || next.isVisited() || steps > edges.size()) {
        throw new IllegalStateException("Mesh polygon does not close");
      }
      edge = next;
    }
    aPolygonSFCT.finish();
  }
}
