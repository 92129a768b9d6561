/*
 * Builds topology wheels at snapped vertices for two shapes and uses them to fill an intersection
 * matrix. initialize takes one sub edge map per shape and adds each shape's own sub edges around
 * its vertices. A vertex that ends up with both the given sub edges and its own is flagged mixed.
 * For every mixed vertex, the sub edge ends are linked, grouped into clusters and passed to the
 * subclass's createNewTopologyWheel. initialize must run before computeIM, which reads the flags
 * and the stored wheels.
 */
package com.luciad.internal.geometry2.intersector.snap.computer;

import com.luciad.internal.geometry2.ELinGeometryDimension;
import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.intersector.TLinIndex;
import com.luciad.internal.geometry2.intersector.TLinLabeledIndex;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdge;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeEnd;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeList;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeListMap;
import com.luciad.internal.geometry2.intersector.snap.wheel.ILinTopologyWheel;
import com.luciad.internal.geometry2.matrix.intersection.TLinIntersectionMatrix;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;
import com.luciad.shape.ILcdPoint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base implementation of an ILinSnapComputer for a combination where only lines or areas are involved.
 * This implementation detects the touching sub edges and builds topology wheels from them.
 */
public abstract class ALinNot0DSnapComputer extends ALinSnapComputer {

  /**
   * One map per shape, indexed 0 and 1 like fGraphs, keyed by vertex; initialize replaces this
   * array with the caller's and fills the maps in place.
   */
  protected TLinSubEdgeListMap[] fSubEdgesMap = new TLinSubEdgeListMap[2];
  /**
   * Only grows: each initialize call appends wheels, so a second call leaves the earlier wheels
   * here as well.
   */
  private ArrayList<ILinTopologyWheel> topologyWheels = new ArrayList<ILinTopologyWheel>();
  /**
   * Used to skip edges whose bounds cannot reach a vertex within tolerance before sub edges are
   * computed.
   */
  private TLinBoundsComputer fBoundsComputer;

  public ALinNot0DSnapComputer(ALinTopologyGraph[] aGraphs, TLinBoundsComputer aBoundsComputer) {
    super(aGraphs);
    fBoundsComputer = aBoundsComputer;
  }

  @Override
  public void initialize(TLinSubEdgeListMap[] aSubEdgesMap) {
    fSubEdgesMap = aSubEdgesMap;

    // Must come before createTopologyWheels, because the mixed flags it sets decide which vertices
    // get a wheel.
    createOwnSubEdges();
    visualDebug(fSubEdgesMap);
    createTopologyWheels();
  }

  @Override
  public void computeIM(TLinIntersectionMatrix aIMatrix) {
    for (Map.Entry<TLinLabeledIndex, TLinSubEdgeList> entry : fSubEdgesMap[0].entrySet()) {
      TLinLabeledIndex index = entry.getKey();
      TLinSubEdgeList subEdges = entry.getValue();
      // Only mixed vertices count, and a mixed key must carry a non-null label because
      // fLabel.get(0) is read as this shape's region; the other shape's region is recorded at
      // point dimension.
      if (subEdges.fMixed) {
        ELinGeometryDimension otherShapeDimension = fGraphs[1].getShapeDimension();
        if (otherShapeDimension == ELinGeometryDimension.LINE) {
          // Against a line, a non-empty fEdgeEndPoints list puts the contact on the line's
          // boundary, and an empty one puts it in its interior.
          if (subEdges.fEdgeEndPoints.size() > 0) {
            aIMatrix.setAtLeast(index.fLabel.get(0), ELinGeometryRegion.BOUNDARY, ELinGeometryDimension.POINT);
          } else {
            aIMatrix.setAtLeast(index.fLabel.get(0), ELinGeometryRegion.INTERIOR, ELinGeometryDimension.POINT);
          }
        } else if (otherShapeDimension == ELinGeometryDimension.AREA) {
          // Against an area, the contact is always recorded on the area's boundary.
          aIMatrix.setAtLeast(index.fLabel.get(0), ELinGeometryRegion.BOUNDARY, ELinGeometryDimension.POINT);
        }
      }
    }

    // Mirrors the loop above for shape 1, so the arguments are swapped and shape 0's region stays
    // the first matrix coordinate.
    for (Map.Entry<TLinLabeledIndex, TLinSubEdgeList> entry : fSubEdgesMap[1].entrySet()) {
      TLinLabeledIndex index = entry.getKey();
      TLinSubEdgeList subEdges = entry.getValue();
      if (subEdges.fMixed) {
        ELinGeometryDimension otherShapeDimension = fGraphs[0].getShapeDimension();
        if (otherShapeDimension == ELinGeometryDimension.LINE) {
          if (subEdges.fEdgeEndPoints.size() > 0) {
            aIMatrix.setAtLeast(ELinGeometryRegion.BOUNDARY, index.fLabel.get(0), ELinGeometryDimension.POINT);
          } else {
            aIMatrix.setAtLeast(ELinGeometryRegion.INTERIOR, index.fLabel.get(0), ELinGeometryDimension.POINT);
          }
        } else if (otherShapeDimension == ELinGeometryDimension.AREA) {
          aIMatrix.setAtLeast(ELinGeometryRegion.BOUNDARY, index.fLabel.get(0), ELinGeometryDimension.POINT);
        }
      }
    }

    for (int i = 0; i < topologyWheels.size(); i++) {
      ILinTopologyWheel wheel = topologyWheels.get(i);
      // Labels have to be computed before the wheel can update the matrix.
      wheel.computeLabels();
      wheel.updateIM(aIMatrix);
    }
  }

  /**
   * Computes the sub edges of each shape around its own vertices that are involved in snapping,
   * and merges them into the sub edge map.
   */
  protected void createOwnSubEdges() {
    // Results are gathered here first, so fSubEdgesMap is only changed after every loop over it
    // has finished.
    TreeMap<TLinLabeledIndex, TLinSubEdgeList>[] ownSubEdges = new TreeMap[]{new TreeMap<TLinLabeledIndex, TLinSubEdgeList>(), new TreeMap<TLinLabeledIndex, TLinSubEdgeList>()};
    for (int i = 0; i < 2; i++) {
      // First pass: every vertex already keyed in the given maps.
      for (TLinLabeledIndex index : fSubEdgesMap[i].keySet()) {
        addSubEdgesAtVertex(i, index, ownSubEdges);
      }
    }
    for (int i = 0; i < 2; i++) {
      for (TLinSubEdgeList subEdges : fSubEdgesMap[i].values()) {
        for (int k = 0; k < subEdges.size(); k++) {
          TLinSubEdge subEdge = subEdges.get(k);
          TLinSubEdgeEnd subEdgeEnd0 = subEdge.fSubEdgeEnds[0];
          TLinSubEdgeEnd subEdgeEnd1 = subEdge.fSubEdgeEnds[1];
          // Second pass: any sub edge end lying outside the circle also marks a vertex of that sub
          // edge's own shape, and its sub edges are gathered too.
          if (subEdgeEnd0.fOutsideCircle) {
            addSubEdgesAtVertex(subEdge.fShapeIndex, new TLinLabeledIndex(subEdge.fEdgeIndex, subEdgeEnd0.fSubVertexIndex, null), ownSubEdges);
          }
          if (subEdgeEnd1.fOutsideCircle) {
            addSubEdgesAtVertex(subEdge.fShapeIndex, new TLinLabeledIndex(subEdge.fEdgeIndex, subEdgeEnd1.fSubVertexIndex, null), ownSubEdges);
          }
        }
      }
    }
    for (int i = 0; i < 2; i++) {
      for (Map.Entry<TLinLabeledIndex, TLinSubEdgeList> entry : ownSubEdges[i].entrySet()) {
        TLinLabeledIndex index = entry.getKey();
        TLinSubEdgeList subEdges = entry.getValue();
        TLinSubEdgeList subEdges2 = fSubEdgesMap[i].get(index);
        // A vertex that already had sub edges and now gains the shape's own ones becomes mixed; a
        // vertex found only in the second pass is added unmixed.
        if (subEdges2 != null) {
          subEdges2.addAll(subEdges);
          subEdges2.fMixed = true;
        } else {
          subEdges2 = new TLinSubEdgeList();
          subEdges2.addAll(subEdges);
          fSubEdgesMap[i].put(index, subEdges2);
        }
      }
    }
  }

  protected void createTopologyWheels() {
    for (int i = 0; i < 2; i++) {
      for (Map.Entry<TLinLabeledIndex, TLinSubEdgeList> entry : fSubEdgesMap[i].entrySet()) {
        TLinSubEdgeList subEdges = entry.getValue();
        if (subEdges.fMixed) {
          // Prepare cluster analysis
          HashSet<IndexPair> linkMatrix = computeLinks(subEdges);
          // Actual cluster analysis
          ArrayList<ArrayList<Integer>> clusters = buildClusters(linkMatrix, subEdges.size() * 2);
          ILinTopologyWheel topologyWheel = createNewTopologyWheel(subEdges, clusters);
          // A subclass may return null, and such vertices get no wheel.
          if (topologyWheel != null) {
            topologyWheels.add(topologyWheel);
          }
        }
      }
    }
  }

  protected abstract ILinTopologyWheel createNewTopologyWheel(TLinSubEdgeList aSubEdges, ArrayList<ArrayList<Integer>> aClusters);


  /**
   * Collects the sub edges of one shape's edges around one of its sub-vertices and caches the list
   * under aIndex in aSubEdges.
   */
  private void addSubEdgesAtVertex(int aShapeIndex, TLinLabeledIndex aIndex, TreeMap<TLinLabeledIndex, TLinSubEdgeList>[] aSubEdges) {
    // A vertex already computed is skipped, so duplicate indices from both passes cost nothing.
    if (aSubEdges[aShapeIndex].get(aIndex) == null) {
      TLinSubEdgeList subEdgeList = new TLinSubEdgeList();
      ArrayList<ALinEdge> edges = fGraphs[aShapeIndex].getEdgeList();
      ILcdPoint vertexPoint = edges.get(aIndex.fEdgeIndex).getSubVertex(aIndex.fObjectIndex).fPoint;
      for (int j = 0; j < edges.size(); j++) {
        // Only edges of the same shape are tested, and computeSubEdges appends to the shared list
        // only for edges that pass the bounds test.
        if (fBoundsComputer.subVertexEdgeBoundsInteractTolerance(aShapeIndex, aIndex.fEdgeIndex, aIndex.fObjectIndex, aShapeIndex, j)) {
          ALinEdge edge = edges.get(j);
          edge.computeSubEdges(aShapeIndex, aIndex.fEdgeIndex, aIndex.fObjectIndex, vertexPoint, fBoundsComputer, j, subEdgeList);
        }
      }
      // Empty results are not stored, so a later call for the same vertex computes them again.
      if (subEdgeList.size() > 0) {
        aSubEdges[aShapeIndex].put(aIndex, subEdgeList);
      }
    }
  }

  // Link the touching sub edge ends if the angle between them is smaller than a quarter turn
  // and they lie along the same edge
  private HashSet<IndexPair> computeLinks(TLinSubEdgeList aSubEdges) {
    HashSet<IndexPair> links = new HashSet<IndexPair>();
    // End j stands for sub edge j / 2 and its end j % 2; for example, j = 5 is end 1 of sub edge
    // 2.
    int nrSubEdgeEnds = 2 * aSubEdges.size();
    for (int j = 0; j < nrSubEdgeEnds; j++) {
      int subEdgeIndex = j / 2;
      int subEdgeEndIndex = j % 2;
      TLinSubEdge subEdge = aSubEdges.get(subEdgeIndex);
      TLinSubEdgeEnd subEdgeEnd = subEdge.fSubEdgeEnds[subEdgeEndIndex];
      // Links start only from ends outside the circle; pairs are ordered, and buildClusters checks
      // both orders.
      if (subEdgeEnd.fOutsideCircle) {
        for (int k = 0; k < aSubEdges.size(); k++) {
          TLinSubEdge subEdge2 = aSubEdges.get(k);
          // A sub edge's own two ends are linked only if it spans more than one segment, both ends
          // lie outside the circle and the far end is adjacent along the edge; the partner of end
          // 0 is j + 1, of end 1 j - 1.
          if (subEdgeIndex == k) {
            TLinSubEdgeEnd subEdgeEnd2 = subEdge.fSubEdgeEnds[1 - subEdgeEndIndex];
            if (!subEdge2.fSingleSegment) { // Not single segment, so both ends are auto-connected
              if (subEdgeEnd2.fOutsideCircle) {
                if (isAdjacentAlongEdge(subEdge2, 1 - subEdgeEndIndex, subEdge, subEdgeEndIndex)) {
                  links.add(new IndexPair(j, subEdgeEndIndex == 0 ? j + 1 : j - 1));
                }
              }
            }
          } else {
            TLinSubEdgeEnd subEdgeEnd0 = subEdge2.fSubEdgeEnds[0];
            TLinSubEdgeEnd subEdgeEnd1 = subEdge2.fSubEdgeEnds[1];
            if (subEdgeEnd0.fOutsideCircle || subEdgeEnd1.fOutsideCircle) {
              // Sub edge is on other line or within same line
              // and outside circle
              if (subEdge2.fSingleSegment) {
                // For a single segment, adjacency is tested through its end 0 only, and at most
                // one of its ends is linked.
                if (isAdjacentAlongEdge(subEdge2, 0, subEdge, subEdgeEndIndex)) {
                  if (subEdgeEnd0.fOutsideCircle) {
                    if (subEdgeEnd1.fOutsideCircle) {
                      double angleDiff0 = angleBetween(subEdgeEnd.fAngle, subEdgeEnd0.fAngle);
                      double angleDiff1 = angleBetween(subEdgeEnd.fAngle, subEdgeEnd1.fAngle);
                      // The nearer end by angle is chosen, and the link holds only if the gap is
                      // under a quarter turn: 2 * diff < PI means diff < PI / 2.
                      if (angleDiff0 <= angleDiff1) {
                        if (2.0 * angleDiff0 < Math.PI) {
                          links.add(new IndexPair(j, 2 * k));
                        }
                      } else {
                        if (2.0 * angleDiff1 < Math.PI) {
                          links.add(new IndexPair(j, 2 * k + 1));
                        }
                      }
                    } else if (2.0 * angleBetween(subEdgeEnd.fAngle, subEdgeEnd0.fAngle) < Math.PI) {
                      links.add(new IndexPair(j, 2 * k));
                    }
                  } else if (subEdgeEnd1.fOutsideCircle) {
                    if (2.0 * angleBetween(subEdgeEnd.fAngle, subEdgeEnd1.fAngle) < Math.PI) {
                      links.add(new IndexPair(j, 2 * k + 1));
                    }
                  }
                }
              } else {
                // For a longer sub edge, each outside end is linked on adjacency alone, with no
                // angle test.
                if (subEdgeEnd0.fOutsideCircle) {
                  if (isAdjacentAlongEdge(subEdge2, 0, subEdge, subEdgeEndIndex)) {
                    links.add(new IndexPair(j, 2 * k));
                  }
                }
                if (subEdgeEnd1.fOutsideCircle) {
                  if (isAdjacentAlongEdge(subEdge2, 1, subEdge, subEdgeEndIndex)) {
                    links.add(new IndexPair(j, 2 * k + 1));
                  }
                }
              }
            }
          }
        }
      }
    }
    return links;
  }

  /**
   * Merges linked ends into connected groups in one sweep over all ordered pairs, which is
   * quadratic in the number of ends.
   */
  private ArrayList<ArrayList<Integer>> buildClusters(HashSet<IndexPair> aLinks, int aNrSubEdgeEnds) {
    int[] addedToCluster = new int[aNrSubEdgeEnds];

    // Initialize
    for (int i = 0; i < aNrSubEdgeEnds; i++) {
      // -1 marks an end not yet placed in any cluster.
      addedToCluster[i] = -1;
    }

    ArrayList<ArrayList<Integer>> clusters = new ArrayList<ArrayList<Integer>>();
    for (int i = 0; i < aNrSubEdgeEnds; i++) {
      int currentClusterToLinkTo;
      if (addedToCluster[i] == -1) {
        ArrayList<Integer> newCluster = new ArrayList<Integer>();
        newCluster.add(i);
        clusters.add(newCluster);
        addedToCluster[i] = clusters.size() - 1;
        currentClusterToLinkTo = addedToCluster[i];
      } else {
        currentClusterToLinkTo = addedToCluster[i];
      }
      // Unplaced linked ends join the current cluster; an end in another cluster pulls that whole
      // cluster in.
      for (int j = 0; j < aNrSubEdgeEnds; j++) {
        if (aLinks.contains(new IndexPair(i, j)) || aLinks.contains(new IndexPair(j, i))) {
          int cluster2Index = addedToCluster[j];
          if (cluster2Index == -1) {
            clusters.get(currentClusterToLinkTo).add(j);
            addedToCluster[j] = currentClusterToLinkTo;
          } else if (cluster2Index != currentClusterToLinkTo) {
            for (int k = 0; k < clusters.get(cluster2Index).size(); k++) {
              Integer subEdgeEndIndex = clusters.get(cluster2Index).get(k);
              clusters.get(currentClusterToLinkTo).add(subEdgeEndIndex);
              addedToCluster[subEdgeEndIndex] = currentClusterToLinkTo;
            }
            // The emptied slot is set to null instead of removed, so cluster numbers stored in
            // addedToCluster stay valid; the returned list can therefore hold nulls for
            // createNewTopologyWheel to handle.
            clusters.set(cluster2Index, null);
          }
        }
      }
    }
    return clusters;
  }

  private double angleBetween(double aAngle0, double aAngle1) {
    double angleDiff = Math.abs(aAngle0 - aAngle1);
    // Gives the smaller way round the circle; for example, 0.1 and 6.2 differ by 6.1, which is
    // above PI, so the result is 2 * PI - 6.1, about 0.18.
    return angleDiff > Math.PI ? 2.0 * Math.PI - angleDiff : angleDiff;
  }

  // Check if the given end of aSubEdge1 lies along a sub edge of the same edge
  // around the vertex of the given end of aSubEdge0
  private boolean isAdjacentAlongEdge(TLinSubEdge aSubEdge1, int aSubEdge1EndIndex, TLinSubEdge aSubEdge0, int aSubEdge0EndIndex) {
    TLinSubEdgeEnd subEdgeEnd0 = aSubEdge0.fSubEdgeEnds[aSubEdge0EndIndex];
    TLinSubEdgeEnd subEdgeEnd1 = aSubEdge1.fSubEdgeEnds[aSubEdge1EndIndex];
    // Looks up the sub edges stored at the vertex of aSubEdge0's end, in the map of aSubEdge0's
    // shape.
    TLinIndex indexPointNearCircle = new TLinIndex(aSubEdge0.fEdgeIndex, subEdgeEnd0.fSubVertexIndex);
    TLinSubEdgeList subEdgesPointNearCircle = fSubEdgesMap[aSubEdge0.fShapeIndex].get(indexPointNearCircle);
    if (subEdgesPointNearCircle == null) {
      return false;
    }
    for (int i = 0; i < subEdgesPointNearCircle.size(); i++) {
      TLinSubEdge subEdgePointNearCircle = subEdgesPointNearCircle.get(i);
      // Only sub edges of the same shape and edge as aSubEdge1 are tested.
      if ((subEdgePointNearCircle.fShapeIndex == aSubEdge1.fShapeIndex) &&
          (subEdgePointNearCircle.fEdgeIndex == aSubEdge1.fEdgeIndex)) {
        // End 0 is tested against the segment that follows its vertex, and end 1 against the
        // segment that leads to it.
        if (aSubEdge1EndIndex == 0) {
          // When end 0 sits at fMaxIndex, the next vertex is taken as index 1 and the range is
          // flagged as wrapping.
          if (subEdgeEnd1.fSubVertexIndex == aSubEdge1.fMaxIndex) {
            if (coversVertexRange(subEdgeEnd1.fSubVertexIndex, 1, true, subEdgePointNearCircle)) {
              return true;
            }
          } else if (coversVertexRange(subEdgeEnd1.fSubVertexIndex, subEdgeEnd1.fSubVertexIndex + 1, false, subEdgePointNearCircle)) {
            return true;
          }
        } else {
          // When end 1 sits at index 0, the previous vertex is taken as fMaxIndex - 1 and the
          // range is flagged as wrapping.
          if (subEdgeEnd1.fSubVertexIndex == 0) {
            if (coversVertexRange(aSubEdge1.fMaxIndex - 1, subEdgeEnd1.fSubVertexIndex, true, subEdgePointNearCircle)) {
              return true;
            }
          } else if (coversVertexRange(subEdgeEnd1.fSubVertexIndex - 1, subEdgeEnd1.fSubVertexIndex, false, subEdgePointNearCircle)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  // Check if vertex range is (partly) covered by sub edge
  private boolean coversVertexRange(int aVertexIndex00, int aVertexIndex01, boolean aDiscontinuousSegment0, TLinSubEdge aSubEdge) {
    int vertexIndex10 = aSubEdge.fSubEdgeEnds[0].fSubVertexIndex;
    int vertexIndex11 = aSubEdge.fSubEdgeEnds[1].fSubVertexIndex;
    // A sub edge whose fMaxIndex is 0 or more is treated as wrapping: its range runs from its end
    // 0 index up to the end and then from the start to its end 1 index.
    boolean discontinuousSubEdge1 = aSubEdge.fMaxIndex >= 0;
    // A wrapping range can only lie inside a wrapping sub edge; against a plain one it is never
    // covered.
    if (aDiscontinuousSegment0) {
      if (discontinuousSubEdge1) {
        return (aVertexIndex00 >= vertexIndex10) && (aVertexIndex01 <= vertexIndex11);
      }
      return false;
    } else {
      // Each bound is tested against both parts of the wrapped range; for example, ends 8 and 2
      // cover the segment from 9 to 10, because 9 >= 8 and 10 > 8.
      if (discontinuousSubEdge1) {
        return (aVertexIndex00 < vertexIndex11 || aVertexIndex00 >= vertexIndex10) &&
               (aVertexIndex01 <= vertexIndex11 || aVertexIndex01 > vertexIndex10);
      }
      return (aVertexIndex00 >= vertexIndex10) && (aVertexIndex01 <= vertexIndex11);
    }
  }

  /**
   * Empty hook called after own sub edges are merged, giving subclasses the final maps.
   */
  protected void visualDebug(TLinSubEdgeListMap[] aSubEdges) {
  }

  /**
   * Ordered pair of sub edge end indices; equality compares both fields in order.
   */
  private class IndexPair {
    public int firstIndex;
    public int secondIndex;

    public IndexPair(int aIndex0, int aIndex1) {
      firstIndex = aIndex0;
      secondIndex = aIndex1;
    }

    @Override
    public boolean equals(Object obj) {
      if (obj instanceof IndexPair) {
        IndexPair doubleIndex = (IndexPair) obj;
        return (firstIndex == doubleIndex.firstIndex) && (secondIndex == doubleIndex.secondIndex);
      }
      return false;
    }

    @Override
    public int hashCode() {
      return new Integer(firstIndex).hashCode() & new Integer(secondIndex).hashCode();
    }
  }
}
