/*
 * Assembles a LinFaceRing from a stream of edges and points. newEdge opens an edge at the current
 * point count, extendEdge lengthens it, and addPoint appends points to a shared RingBuilder. build
 * then closes, merges and rotates the edges before handing them to the RingBuilder for validation.
 * Calls must start with newEdge. Neighbouring edges share their boundary point, so each edge's
 * node count includes the first point of the next edge.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.fusion.core.util.FusionConverters;
import com.luciad.shape.ILcdPoint;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FaceBuilder {

    private final RingBuilder ring;
    private final ArrayList<EdgeLink> edges;

    FaceBuilder(boolean immutable, com.luciad.reference.ILcdGeoReference reference, String layerName,
                int edgeCount, int pointCount, boolean displayable, boolean normalize) {
      this.ring = new RingBuilder(immutable, reference, layerName, edgeCount, pointCount, displayable, normalize);
      this.edges = new ArrayList<EdgeLink>(edgeCount);
    }

    public FaceBuilder newEdge(int ringIndex, int edgeIndex, int nodes) {
      if (ring.getPointCount() == 0) {
        // Both branches record the current point count as the edge's start index.
        edges.add(new EdgeLink(ringIndex, edgeIndex, nodes, 0));
      }
      else {
        edges.add(new EdgeLink(ringIndex, edgeIndex, nodes, ring.getPointCount()));
      }
      return this;
    }

    public void extendEdge(int ringIndex, int edgeIndex, int nodes) {
      EdgeLink edge = edges.get(edges.size() - 1);
      if (edge.isInternal()) {
        // An internal last edge only accepts edgeIndex -1, and it is left unchanged.
        if (edgeIndex != -1) {
          throw new IllegalStateException("edge is not internal");
        }
      }
      else {
        if (edge.getRingIndex() != ringIndex) {
          throw new IllegalStateException("edge is not in the same ring");
        }

        // The new run must follow on directly: an edge with first index 3 and count 2 can only be
        // extended with edgeIndex 5.
        if (edge.getFirstEdgeIndex() + edge.getEdgeCount() != edgeIndex) {
          throw new IllegalStateException("edge does not connect to previous");
        }
        edge.addEdgeCount(nodes);
      }
    }

    public FaceBuilder addPoint(double x, double y, double z, TileIndex tile, int id, Set<FeatureElementId> gradientIndices) {
      if (edges.isEmpty()) {
        throw new IllegalStateException("newEdge should be called before addPoint");
      }
      EdgeLink edge = edges.get(edges.size() - 1);
      // The first point of a new edge also closes the previous one, so that edge gains a node. If
      // edge A holds points 0..2 and edge B opens at 3, adding point 3 gives A four nodes and B
      // one.
      if (edge.getNodeCount() == 0 && edges.size() > 1) {
        edges.get(edges.size() - 2).addNodeCount(1);
      }
      edge.addNodeCount(1);
      ring.addPoint(x, y, z, tile, id, gradientIndices);
      return this;
    }

    public void addShapePoint(ILcdPoint pt, TileIndex tile, int id, Set<FeatureElementId> gradientIndices) {
      addPoint(pt.getX(), pt.getY(), pt.getZ(), tile, id, gradientIndices);
    }

    public LinFaceRing build() {
      if (edges.isEmpty()) {
        throw new IllegalStateException("no edges in face ring");
      }
      // Closes the last edge back onto point 0, where the first edge starts. Continuing the
      // example, B holds 3, 4 and this extra node, so RingBuilder.build counts 3+2 = 5 points.
      edges.get(edges.size() - 1).addNodeCount(1);
      mergeEdges();
      rotateToLowestEdge();
      for (EdgeLink edge : edges) {
        ring.addEdge(edge);
      }
      return ring.build();
    }

    private void mergeEdges() {
      List<EdgeLink> fromList = edges;
      int from = 0;
      while (fromList.size() > 1 && from < fromList.size()) {
        EdgeLink fromEdge = fromList.get(from);
        // The modulo pairs the last edge with the first, so runs that wrap around the ring are
        // joined too.
        EdgeLink toEdge = fromList.get((from + 1) % fromList.size());
        if (fromEdge.isInternal() && toEdge.isInternal()
            || (fromEdge.getRingIndex() == toEdge.getRingIndex()
                && fromEdge.getFirstEdgeIndex() + fromEdge.getEdgeCount() == toEdge.getFirstEdgeIndex())) {
          // Subtracting one avoids counting the shared boundary point twice. from is not advanced,
          // so the grown edge is tested again against its new neighbour.
          fromEdge.addNodeCount(toEdge.getNodeCount() - 1);
          if (!fromEdge.isInternal()) {
            fromEdge.addEdgeCount(toEdge.getEdgeCount());
          }
          fromList.remove(toEdge);
        }
        else {
          from++;
        }
      }
    }

    private void rotateToLowestEdge() {
      EdgeLink lowest = null;
      int lowestIndex = -1;
      for (int e = 0; e < edges.size(); e++) {
        EdgeLink edge = edges.get(e);
        if (lowest == null || compareEdges(edge, lowest) < 0) {
          lowestIndex = e;
          lowest = edge;
        }
      }
      if (lowest == null) {
        return;
      }
      // Edges are given to the ring only after this step, so the ring's own edge list is still
      // empty when removePointAt rotates it.
      ring.removePointAt(lowest.getStartIndex());
      LinFaceRing.rotateEdgeStarts(edges, lowest.getStartIndex(), ring.getPointCount());
      FusionConverters.rotateList(edges, lowestIndex);
    }

    /**
     * Orders non-internal edges first, then by ring index and first edge index.
     */
    private static int compareEdges(EdgeLink edge1, EdgeLink edge2) {
      if (!edge1.isInternal() && edge2.isInternal()) {
        return -1;
      }
      if (edge1.isInternal() && !edge2.isInternal()) {
        return 1;
      }
      if (edge1.getRingIndex() < edge2.getRingIndex()) {
        return -1;
      }
      if (edge1.getRingIndex() > edge2.getRingIndex()) {
        return 1;
      }
      if (edge1.getFirstEdgeIndex() < edge2.getFirstEdgeIndex()) {
        return -1;
      }
      if (edge1.getFirstEdgeIndex() > edge2.getFirstEdgeIndex()) {
        return 1;
      }
      return 0;
    }
}
