/*
 * Collects a ring's points with a tile and an id per point, plus per-point element-id sets when
 * the immutable flag is true, and the edge links that cover the ring. build checks that the edges
 * chain end to start around the ring and together account for every point. It then wraps the data
 * in a LinFaceRing.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.fusion.core.util.FusionConverters;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RingBuilder {

    private final PointListBuilder<PolygonShape> points;
    private final ArrayList<TileIndex> tiles;
    private final com.luciad.util.primitive.IntArrayList ids;
    private final ArrayList<EdgeLink> edges;
    /**
     * Null unless immutable is true; each method checks it before use.
     */
    private final List<Set<FeatureElementId>> edgeSets;

    RingBuilder(boolean immutable, com.luciad.reference.ILcdGeoReference reference, String layerName,
                int edgeCount, int pointCount, boolean displayable, boolean normalize) {
      this.points = AbstractShapeBuilder.createPolygonBuilder(reference, layerName, displayable, normalize, pointCount);
      this.tiles = new ArrayList<TileIndex>(pointCount);
      this.ids = new com.luciad.util.primitive.IntArrayList(pointCount);
      this.edges = new ArrayList<EdgeLink>(edgeCount);
      this.edgeSets = (immutable ? new ArrayList<Set<FeatureElementId>>(edgeCount) : null);
    }

    public RingBuilder addEdge(EdgeLink edge) {
      edges.add(edge);
      return this;
    }

    public RingBuilder addPoint(double x, double y, double z, TileIndex tileIndex, int id, Set<FeatureElementId> gradientIndices) {
      points.add3DPoint(x, y, z);
      tiles.add(tileIndex);
      ids.addInt(id);
      if (edgeSets != null) {
        edgeSets.add(gradientIndices);
      }
      return this;
    }

    public int getPointCount() {
      return points.getPointCount();
    }

    public com.luciad.reference.ILcdGeoReference getReference() {
      return points.getReference();
    }

    void removePointAt(int index) {
      points.removePointAt(index);
      // The id, tile and set lists are rotated by index rather than trimmed, and edge starts shift
      // by the same index over the reduced point count.
      FusionConverters.rotateList(ids, index);
      FusionConverters.rotateList(tiles, index);
      if (edgeSets != null) {
        FusionConverters.rotateList(edgeSets, index);
      }
      LinFaceRing.rotateEdgeStarts(edges, index, getPointCount());
    }

    public LinFaceRing build() {
      int pointCount = 0;
      for (int e = 0; e < edges.size(); e++) {
        EdgeLink fromEdge = edges.get(e);
        EdgeLink toEdge = edges.get((e + 1) % edges.size());
        // An edge's last node is the next edge's first. With 5 points, an edge starting at 3 with
        // 3 nodes must be followed by one starting at (3+3-1)%5 = 0.
        int toStartIndex = (fromEdge.getStartIndex() + fromEdge.getNodeCount() - 1)% getPointCount();

        if (toStartIndex != toEdge.getStartIndex()) {
          throw new IllegalStateException("Edges " + fromEdge + " and " + toEdge + " are not continuous");
        }

        // Counts each edge without its shared end point; the total must equal the point count.
        pointCount += fromEdge.getNodeCount() - 1;
      }
      if (pointCount != getPointCount()) {
        throw new IllegalStateException("Edges do not match with nodes");
      }

      return new LinFaceRing(points.build(), tiles, ids, edges, edgeSets);
    }
}
