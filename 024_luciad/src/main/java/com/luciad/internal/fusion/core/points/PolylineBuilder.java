/*
 * Collects points for a LinkedPolyline with one node id per point and, if link tracking was
 * requested, one link set per point. Each add call appends to all of them, so their indices match.
 * build hands the collected shape, ids and links to LinkedPolyline together with the ring and edge
 * indices given at construction.
 */
package com.luciad.internal.fusion.core.points;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.luciad.shape.ILcdPoint;

public class PolylineBuilder {
  private final int ringIndex;
  private final int firstEdgeIndex;
  private final com.luciad.util.primitive.IntArrayColumn nodeIds;
  private final PointListBuilder<PolylineShape> points;
  private final List<Set<FeatureElementId>> nodeLinks;

  PolylineBuilder(boolean copyPropertyAndShapeRef, com.luciad.reference.ILcdGeoReference reference, String idSuffix, int ringIndex, int firstEdgeIndex, int capacity, boolean has3DPositions, boolean withM) {
    this.ringIndex = ringIndex;
    this.firstEdgeIndex = firstEdgeIndex;
    points = AbstractShapeBuilder.createPolylineBuilder(reference, idSuffix, has3DPositions, withM, capacity);
    nodeIds = new com.luciad.util.primitive.IntArrayColumn(capacity);
    // When copyPropertyAndShapeRef is false there is no link list, so the links argument of each
    // add is ignored and the built polyline has null links.
    nodeLinks = copyPropertyAndShapeRef ? new ArrayList<Set<FeatureElementId>>(capacity) : null;
  }

  public PolylineBuilder addPoint(int nodeId, ILcdPoint point, Set<FeatureElementId> links) {
    nodeIds.add(nodeId);
    points.addPoint(point);
    if (nodeLinks != null) {
      // The set is stored as given, without a copy.
      nodeLinks.add(links);
    }
    return this;
  }

  public PolylineBuilder addPoint3D(int nodeId, double x, double y, double z, Set<FeatureElementId> links) {
    nodeIds.add(nodeId);
    points.add3DPoint(x, y, z);
    if (nodeLinks != null) {
      nodeLinks.add(links);
    }
    return this;
  }

  public int getPointCount() {
    return points.getPointCount();
  }

  protected com.luciad.reference.ILcdGeoReference getReference() {
    return points.getReference();
  }

  public LinkedPolyline build() {
    return new LinkedPolyline(ringIndex, firstEdgeIndex, points.build(), nodeIds, nodeLinks);
  }
}
