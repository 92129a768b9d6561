/*
 * Presents a chain of S-57 edges as one point list, reading each edge's points in the direction
 * given by that edge's orientation code in the edge data. The constructor fixes the total point
 * count and a table of each edge's first list index. Indexed access maps a list index to an edge
 * and an offset, and flips the offset for reversed edges. Points that belong to several edges are
 * counted once per edge. Edits act on the points the edges return, and inserting or removing
 * points is refused.
 */
package com.luciad.format.s57;

import com.luciad.internal.format.s57.EdgeDataCodec;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdFunction;

import java.util.HashSet;
import java.util.Set;

/**
 * This class implements ILcdPointList and ILcd2DEditablePointList on top of a set
 * of edge objects (see {@link TLcdS57Edge}).
 */
class EdgePointList implements ILcdPointList2, ILcd2DEditablePointList, ILcdCloneable {
  private TLcdS57Edge[] edges;
  /**
   * Encoded per-edge data, read by EdgeDataCodec with the edge's position as index; it holds at
   * least each edge's orientation.
   */
  private byte[] edgeData;
  private int pointCount;
  /**
   * Entry i is the list index of edge i's first point; these values are fixed at construction, so
   * edges must keep their point counts afterwards.
   */
  private int[] edgeStartIndices;

  EdgePointList(TLcdS57Edge[] aEdges, byte[] aEdgeData) {
    edges = aEdges;
    edgeData = aEdgeData;
    edgeStartIndices = new int[edges.length];
    // Example: edges with 3, 4 and 2 points give start indices 0, 3 and 7 and a point count of 9.
    for (int i = 0; i < edges.length; i++) {
      edgeStartIndices[i] = pointCount;
      pointCount += getEdge(i).getPointCount();
    }
  }

  public TLcdS57Edge[] getEdges() {
    return edges;
  }

  public byte[] getEdgeData() {
    return edgeData;
  }

  public TLcdS57Edge getEdge(int aIndex) {
    return edges[aIndex];
  }

  public int getEdgeCount() {
    return edges.length;
  }

  public boolean isForward(int aIndex) {
    // Orientation code 1 means forward; any other code means the edge is read from its last point
    // to its first.
    return EdgeDataCodec.decodeOrientation(edgeData, aIndex) == 1;
  }

  @Override
  public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
    // Example with starts 0, 3 and 7: index 5 falls in edge 1 at offset 2. If edge 1 is reversed,
    // its 4 points are read backwards and offset 2 becomes 4 - 2 - 1 = 1.
    int edgeIndex = getEdgeIndex(aIndex);
    int subIndex = aIndex - edgeStartIndices[edgeIndex];
    TLcdS57Edge edge = getEdge(edgeIndex);
    if (isForward(edgeIndex)) {
      edge.getPointSFCT(subIndex, aPointSFCT);
    }
    else {
      edge.getPointSFCT(edge.getPointCount() - subIndex - 1, aPointSFCT);
    }
  }

  @Override
  public double getX(int aIndex) {
    int edgeIndex = getEdgeIndex(aIndex);
    int subIndex = aIndex - edgeStartIndices[edgeIndex];
    TLcdS57Edge edge = getEdge(edgeIndex);
    return isForward(edgeIndex) ?
        edge.getX(subIndex) :
        edge.getX(edge.getPointCount() - subIndex - 1);
  }

  @Override
  public double getY(int aIndex) {
    int edgeIndex = getEdgeIndex(aIndex);
    int subIndex = aIndex - edgeStartIndices[edgeIndex];
    TLcdS57Edge edge = getEdge(edgeIndex);
    return isForward(edgeIndex) ?
        edge.getY(subIndex) :
        edge.getY(edge.getPointCount() - subIndex - 1);
  }

  @Override
  public double getZ(int aIndex) {
    int edgeIndex = getEdgeIndex(aIndex);
    int subIndex = aIndex - edgeStartIndices[edgeIndex];
    TLcdS57Edge edge = getEdge(edgeIndex);
    return isForward(edgeIndex) ?
        edge.getZ(subIndex) :
        edge.getZ(edge.getPointCount() - subIndex - 1);
  }

  @Override
  public int getPointCount() {
    return pointCount;
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    int edgeIndex = getEdgeIndex(aIndex);
    int subIndex = aIndex - edgeStartIndices[edgeIndex];
    TLcdS57Edge edge = getEdge(edgeIndex);
    return isForward(edgeIndex) ?
        edge.getPoint(subIndex) :
        edge.getPoint(edge.getPointCount() - subIndex - 1);
  }

  /**
   * Translates every distinct point of the edges by
   * the given delta distance
   *
   * @param aX the delta x position in world coordinates
   * @param aY the delta y position in world coordinates
   */
  public void translate2D(double aX, double aY) {
    // A set ensures that a point object returned by more than one edge is translated only once,
    // not once per edge.
    Set<ILcd2DEditablePoint> pointSet = new HashSet<ILcd2DEditablePoint>();
    for (int i = 0; i < getEdgeCount(); i++) {
      TLcdS57Edge edge = getEdge(i);
      for (int j = 0; j < edge.getPointCount(); j++) {
        pointSet.add((ILcd2DEditablePoint) edge.getPoint(j));
      }
    }
    for (ILcd2DEditablePoint point : pointSet) {
      point.translate2D(aX, aY);
    }
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    ((ILcd2DEditablePoint)getPoint(aIndex)).move2D(aX, aY);
  }

  public void translate2DPoint(int aIndex, double aX, double aY) {
    ((ILcd2DEditablePoint)getPoint(aIndex)).translate2D(aX, aY);
  }

  /**
   * The shape of this list is fixed by its edges, so points cannot be added or removed through it.
   */
  public void insert2DPoint(int aIndex, double aX, double aY) {
    throw new UnsupportedOperationException();
  }

  public void removePointAt(int aIndex) {
    throw new UnsupportedOperationException();
  }

  void forEachPoint(ILcdFunction aFunction) {
    // A single IndexedPoint is reused and re-pointed for every call, so aFunction must not keep
    // the reference beyond the call that receives it.
    EdgePointList2.IndexedPoint point = new EdgePointList2.IndexedPoint();
    for (int i = 0; i < getEdgeCount(); i++) {
      TLcdS57Edge edge = getEdge(i);
      ILcdPointList2 pointList = (ILcdPointList2) edge.get2DEditablePointList();
      int pointCount = pointList.getPointCount();
      point.setPointList(pointList);
      // Reversed edges are visited from their last index down, which matches the order used by
      // getPointSFCT.
      if (isForward(i)) {
        for (int j = 0; j < pointCount; j++) {
          point.setIndex(j);
          aFunction.applyOn(point);
        }
      } else {
        for (int j = pointCount - 1; j >= 0; j--) {
          point.setIndex(j);
          aFunction.applyOn(point);
        }
      }
    }
  }

  @Override
  public Object clone() {
    try {
      EdgePointList clone = (EdgePointList) super.clone();
      // super.clone copies the fields shallowly. Only the edges array is rebuilt, holding cloned
      // edges, while edgeData and edgeStartIndices stay shared with the original.
      clone.edges = new TLcdS57Edge[edges.length];
      for (int i = 0; i < edges.length; i++) {
        clone.edges[i] = (TLcdS57Edge) edges[i].clone();
      }
      return clone;
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException("CloneNotSupportedException was thrown.");
    }
  }

  /**
   * Returns the index just before the first edge that starts after aPointIndex. An edge with zero
   * points shares its start with the next edge and is skipped. Example with counts 3, 0 and 4
   * (starts 0, 3, 3): index 3 finds no start above it and falls to the last edge. A negative index
   * yields -1.
   */
  private int getEdgeIndex(int aPointIndex) {
    for (int i = 0; i < edges.length; i++) {
      if (edgeStartIndices[i] > aPointIndex)
        return i - 1;
    }
    return edges.length - 1;
  }
}
