/*
 * Collects the edges, the coordinate-keyed nodes and the special indexed nodes of one shape's
 * topology graph. Queries for the shape, its dimension and its edge type all delegate to
 * fShapeUtil. Subclasses assign fShapeUtil in add, so those getters work only after add has run.
 */
package com.luciad.internal.geometry2.graph;

import com.luciad.internal.geometry2.ELinGeometryDimension;
import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.graph.node.TLinIndexedNode;
import com.luciad.internal.geometry2.graph.node.TLinNode;
import com.luciad.internal.geometry2.graph.node.TLinNodeMap;
import com.luciad.internal.geometry2.util.shape.ILinShapeUtil;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdShape;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ALinTopologyGraph {

  protected ArrayList<ALinEdge> fEdges = new ArrayList<ALinEdge>();
  private TLinNodeMap nodeMap = new TLinNodeMap();
  public List<TLinIndexedNode> fSpecialNodes = new ArrayList<TLinIndexedNode>();
  public ILinShapeUtil fShapeUtil;

  public ILcdShape getShape() {
    return fShapeUtil.getShape();
  }

  public ELinGeometryDimension getShapeDimension() {
    return fShapeUtil.getShapeDimension();
  }

  public ELinGeometryDimension getShapeBoundaryDimension() {
    return fShapeUtil.getShapeBoundaryDimension();
  }

  /**
   * Returns the live list rather than a copy, so changes made by callers alter the graph;
   * getEdgeList behaves the same way.
   */
  public List<TLinIndexedNode> getSpecialNodes() {
    return fSpecialNodes;
  }

  public ArrayList<ALinEdge> getEdgeList() {
    return fEdges;
  }

  public String getEdgeType() {
    return fShapeUtil.getEdgeType();
  }

  public abstract ILinAdvancedBinaryTopologyUtil getTopologyUtil();

  public Collection<TLinNode> getNodes() {
    return nodeMap.values();
  }

  protected abstract void add(ILcdShape aShape) throws CloneNotSupportedException;

  public void addEdge(ALinEdge aEdge) {
    fEdges.add(aEdge);
  }

  public void addSpecialNode(TLinIndexedNode node) {
    fSpecialNodes.add(node);
  }

  /**
   * The node for this coordinate is obtained from the node map, and then receives aLocationOn as
   * its label.
   */
  public void addNode(TLinCoordinate aCoordinate, ELinGeometryRegion aLocationOn) {
    TLinNode node = nodeMap.addNode(aCoordinate);
    node.setLabel(aLocationOn);
  }
}
