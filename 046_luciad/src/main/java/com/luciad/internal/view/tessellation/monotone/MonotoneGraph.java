/*
 * Turns the polygons of a PolygonSource into a half-edge graph and carries it, with the sweep and
 * winding status objects, through the partitioning steps. build resets the pool and lists, adds
 * each polygon as a counter-clockwise contour of paired half-edges, and counts the kept polygons
 * as chains. Later steps sort and index the vertices and add diagonals with addMergeDiagonal.
 * After that, nextChain is called repeatedly to pull out the closed sub-chains. Vertices and edges
 * come from the pool, so they stay valid only until the next build.
 */
package com.luciad.internal.view.tessellation.monotone;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.lightspeed.view.tessellation.PolygonSource;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.LineSegment2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Internal data structure used by the monotone tessellator to transfer data between steps.
 */
final class MonotoneGraph {
  private SweepStatus sweep = new SweepStatus();
  private WindingStatus status = new WindingStatus();
  private List<Vertex> vertices = new ArrayList<Vertex>();
  private List<Edge> edges = new ArrayList<Edge>();
  /**
   * Position in edges where nextChain resumes its search for an unvisited edge; only build sets it
   * back to 0.
   */
  private int fIndex = 0;
  private int chainCount;
  private GraphPool pool = new GraphPool();

  MonotoneGraph() {
  }

  MonotoneGraph(PolygonSource polygonCollection) {
    build(polygonCollection);
  }

  SweepStatus getSweep() {
    return sweep;
  }

  WindingStatus getStatus() {
    return status;
  }

  void build(PolygonSource polygonCollection) {
    pool.reset();
    vertices.clear();
    edges.clear();
    fIndex = 0;

    int polygonCount = polygonCollection.getPolygonCount();
    int validCount = 0;
    for (int i = 0; i < polygonCount; i++) {
      // validCount doubles as the contour id, so kept polygons get ids 0, 1, 2 with no gaps even
      // when some polygons are rejected.
      if (addPolygon(polygonCollection, i, validCount)) {
        validCount++;
      }
    }

    chainCount = validCount;

    for (int i = 0; i < vertices.size(); i++) {
      Vertex vi = vertices.get(i);
      vi.initEdges();
    }
  }

  int getChainCount() {
    return chainCount;
  }

  /**
   * Sums cross products of consecutive vertices taken relative to the first vertex, which gives
   * twice the signed area. For (0,0),(1,0),(1,1),(0,1) the terms are 0, 1, 1, 0, giving 2 > 0, so
   * the square counts as counter-clockwise. A zero-area outline counts as clockwise.
   */
  private boolean isCounterClockwise(PolygonSource polys, int which) {
    int count = polys.getVertexCount(which);

    double area = 0;

    double currx = 0;
    double curry = 0;

    for (int i = 0; i < count; i++) {
      if (i == 0) {
        currx = polys.getX(which, i);
        curry = polys.getY(which, i);
      }
      double dx = polys.getX(which, i) - currx;
      double dy = polys.getY(which, i) - curry;
      double dx2 = polys.getX(which, (i + 1) % count) - currx;
      area += dx * (polys.getY(which, (i + 1) % count) - curry) - dx2 * dy;
    }
    return area > 0;
  }

  private boolean addPolygon(PolygonSource polys, int which, int polyID) {
    int polyLength = polys.getVertexCount(which);
    if (polyLength < 3) {
      // Fewer than 3 vertices don't make a valid polygon
      return false;
    }

    // Find out whether this polygon is CCW or CW, choose appropriate indexing
    boolean ccw = isCounterClockwise(polys, which);
    // Clockwise input is read from its last vertex backwards, so every contour is stored
    // counter-clockwise.
    int start = ccw ? 0 : polyLength - 1;

    // Add the first starting vertex
    Vertex startVertex = pool.newVertex(polyID, polys.getX(which, start), polys.getY(which, start), polys.getZ(which, start));
    Vertex previousVertex = startVertex;
    vertices.add(startVertex);

    int realVertices = 1;
    Edge firstEdge = null, currentEdge = null;
    boolean isFirst = true;

    for (int i = 1; i < polyLength; i++) {
      // Local vertex index. For a CCW polygon, iterate forwards, for a CW polygon, iterate backwards
      int j = ccw ? i : polyLength - 1 - i;
      // The checks below drop a point equal to the one before it, and on the last step a point
      // equal to the start. A closed ring A,B,C,A therefore yields three vertices.
      Vertex currentVertex = pool.newVertex(polyID, polys.getX(which, j), polys.getY(which, j), polys.getZ(which, j));
      // Best-effort heuristic for removing duplicate points
      if (previousVertex.coincidesWith(currentVertex)) {
        continue;
      } else if (i == polyLength - 1 && startVertex.coincidesWith(currentVertex)) {
        continue;
      }

      vertices.add(currentVertex);
      realVertices += 1;

      Edge nextEdge = pool.newEdge(polyID);
      // Only the first forward half-edge of each contour goes into edges; the rest of the contour
      // is reached from it through the twin links.
      if (isFirst) {
        edges.add(nextEdge);
        firstEdge = nextEdge;
      }
      isFirst = false;
      nextEdge.setOrigin(previousVertex);
      Edge sibling = pool.newEdge(polyID);
      sibling.setOrigin(currentVertex);
      nextEdge.setNext(sibling);
      sibling.setNext(nextEdge);
      // Links the new forward half-edge after the previous one (twin forward, sibling backward)
      // and links the reversed halves the other way round.
      if (currentEdge != null) {
        nextEdge.setSibling(currentEdge);
        currentEdge.setTwin(nextEdge);
        sibling.setTwin(currentEdge.getNext());
        currentEdge.getNext().setSibling(sibling);
      }

      previousVertex.addEdge(nextEdge);

      previousVertex = currentVertex;
      currentEdge = nextEdge;

      nextEdge.computeBounds();
      sibling.computeBounds();
    }


    // The closing edge joins the last vertex to the start and closes both the forward and the
    // reversed cycles, so each contour becomes a ring. With fewer than three distinct vertices,
    // the polygon is rolled back instead. Its first edge and all its vertices are removed, and
    // false keeps it out of the chain count.
    if (realVertices >= 3) {
      // Add closing edge
      Edge nextEdge = pool.newEdge(polyID);
      nextEdge.setOrigin(previousVertex);
      Edge sibling = pool.newEdge(polyID);
      sibling.setOrigin(startVertex);
      nextEdge.setNext(sibling);
      sibling.setNext(nextEdge);
      nextEdge.setSibling(currentEdge);
      currentEdge.setTwin(nextEdge);
      nextEdge.setTwin(firstEdge);
      firstEdge.setSibling(nextEdge);
      sibling.setSibling(firstEdge.getNext());
      firstEdge.getNext().setTwin(sibling);
      sibling.setTwin(currentEdge.getNext());
      currentEdge.getNext().setSibling(sibling);
      previousVertex.addEdge(nextEdge);

      nextEdge.computeBounds();
      sibling.computeBounds();

      return true;
    } else {
      if (!isFirst) {
        edges.remove(edges.size() - 1);
      }
      for (int i = 0; i < realVertices; i++) {
        vertices.remove(vertices.size() - 1);
      }
      return false;
    }
  }

  List<Vertex> getVertices() {
    return vertices;
  }

  void sortVertices() {
    Collections.sort(vertices);
  }

  final void assignIndices() {
    for (int i = 0; i < vertices.size(); i++) {
      vertices.get(i).setIndex(i);
    }
  }

  /**
   * Adds a merge diagonal to the monotone partition.
   * Adds two half-edges connecting v1 and v2, each being the opposite ({@code next}) of the other.
   */
  void addMergeDiagonal(Vertex v1, Vertex v2) {
    // Contour id -1 sets diagonal half-edges apart from polygon contours, whose ids start at 0.
    // Both halves go into edges and onto their origin vertex, and neither gets a twin or a
    // sibling.
    Edge e1 = pool.newEdge(-1);
    e1.setOrigin(v1);
    Edge e2 = pool.newEdge(-1);
    e2.setOrigin(v2);
    e1.setNext(e2);
    e2.setNext(e1);
    edges.add(e1);
    edges.add(e2);
    v1.addEdge(e1);
    v2.addEdge(e2);
  }

  void discard() {
  }

  List<ILcdPoint> toPoints() {
    List<ILcdPoint> result = new ArrayList<ILcdPoint>(vertices.size());
    for (Vertex v : vertices) {
      result.add(new TLcdXYPoint(v.getX(), v.getY()));
    }
    return result;
  }

  List<LineSegment2D> toSegments() {
    List<LineSegment2D> result = new ArrayList<LineSegment2D>();
    // A diagonal half-edge has no twin, so the inner walk ends at once and it yields a single
    // segment, once for each of its two halves.
    Set<Edge> todo = new HashSet<Edge>(edges);
    while (!todo.isEmpty()) {
      Edge e = todo.iterator().next();
      todo.remove(e);

      Vertex v0 = e.getOrigin();
      Vertex v1 = e.getDestination();
      result.add(new LineSegment2D(new TLcdXYPoint(v0.getX(), v0.getY()), new TLcdXYPoint(v1.getX(), v1.getY())));

      // Walk the rest of the contour starting at this edge
      Edge twin = e.getTwin();
      while (twin != e && twin != null) {
        todo.remove(twin);

        v0 = twin.getOrigin();
        v1 = twin.getDestination();
        result.add(new LineSegment2D(new TLcdXYPoint(v0.getX(), v0.getY()), new TLcdXYPoint(v1.getX(), v1.getY())));

        twin = twin.getTwin();
      }
    }
    return result;
  }

  void dropFinishedEdges() {
    for (int i = 0; i < edges.size(); i++) {
      Edge edge = edges.get(i);
      // Replace the edge by its opposite half-edge when both endpoints have diagonals
      if (edge.getOrigin().getDiagonalCount() != 0 && edge.getDestination().getDiagonalCount() != 0) {
        // Swapping in the opposite half-edge makes a later nextChain start on this edge from its
        // other end.
        edges.set(i, edge.getNext());
      }
    }
  }

  /**
   * Collects the next chain of unvisited edges into {@code chain}, then assigns sides and sorts it.
   * Returns false when no unvisited edges remain.
   */
  boolean nextChain(ChainSorter chain) {
    int size = edges.size();

    // fIndex is not reset here, so successive calls continue where the last one stopped and each
    // stored edge starts at most one chain per build.
    if (fIndex >= size) {
      return false;
    }

    while (fIndex < size && edges.get(fIndex).isVisited()) {
      fIndex += 1;
    }

    if (fIndex >= size) {
      return false;
    }

    chain.reset();
    List<Vertex> subChain = chain.getChain();

    Edge startEdge = edges.get(fIndex++);

    Vertex startVertex = startEdge.getOrigin();
    subChain.add(startVertex);
    startEdge.setVisited(true);

    Edge currEdge = startEdge;
    Vertex currDestination = currEdge.getDestination();
    // Follows each destination's nextEdgeAfter until the walk returns to the start vertex or finds
    // no edge. Each edge taken is marked visited so it cannot start another chain.
    currEdge = currDestination.nextEdgeAfter(currEdge);

    while (currEdge != null && currEdge.getOrigin() != startVertex) {
      currEdge.setVisited(true);
      subChain.add(currEdge.getOrigin());
      currDestination = currEdge.getDestination();
      currEdge = currDestination.nextEdgeAfter(currEdge);
    }

    // Sides must be assigned before sorting, because assignSides compares each vertex with the one
    // before it in walk order (the first with the last), and sorting destroys that order.
    chain.assignSides();
    chain.sortChain();
    return true;
  }

}
