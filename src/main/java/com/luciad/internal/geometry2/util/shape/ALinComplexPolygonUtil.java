/*
 * Wraps a complex polygon and arranges its rings into a containment tree, so that a point's
 * nesting depth decides whether it is inside under the alternate (even-odd) rule.
 * addComplexPolygonToGraph must run first: it builds the tree and adds every ring to the graph as
 * one edge through the subclass's getPolygonUtil. While doing so it records each ring's position
 * in the graph edge list. contains2D and locateTolerance then walk the same tree, and
 * locateTolerance reads those recorded positions to test the rings near the point for a boundary
 * hit.
 */
package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.ELinGeometryRegion;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Provides geometry util methods for an ILcdComplexPolygon geometry, modelled as a tree data structure,
 * in which each node corresponds to a potential inner ring of the complex polygon (enclosed by the parent node
 * ring) and the children of a node correspond to the rings sitting at the node's ring's first inner ring level.
 */
public abstract  class ALinComplexPolygonUtil extends ALin2DShapeUtil {

  /**
   * The shape whose rings are organised; it is passed on unchanged to the tree.
   */
  private ILcdComplexPolygon complexPolygon;

  public ALinComplexPolygonUtil(ILcdComplexPolygon aComplexPolygon) {
    this.complexPolygon = aComplexPolygon;
  }

  public abstract ALinPolygonUtil getPolygonUtil(ILcdPolygon aPolygon);

  /**
   * contains2D and locateTolerance dereference polygonTree, so calling them before this method
   * throws a NullPointerException. Building the tree already calls getGraph(), so the subclass
   * graph must be set beforehand.
   */
  protected void addComplexPolygonToGraph() throws CloneNotSupportedException {
    polygonTree = new TLinComplexPolygonTree(complexPolygon);
    polygonTree.addToGraph();
  }

  private TLinComplexPolygonTree polygonTree;

  // Implementations of ILinShapeUtil methods.

  public ILcdShape getShape() {
    return complexPolygon;
  }

  public boolean contains2D(ILcdPoint aPoint) {
    return polygonTree.contains2D(aPoint);
  }

  public boolean contains2D(ALinEdge aEdge) {
    // Vertex 0 is skipped here because the tree's contains2D below repeats the same bounds
    // rejection for it.
    for (int i = 1; i < aEdge.getNrVertices(); ++i) {
      if (!complexPolygon.getBounds().interacts2D(aEdge.getVertex(i).fPoint.getBounds())) {
        return false;
      }
    }
    // Once every vertex passes the bounds test, only the starting vertex decides containment.
    return polygonTree.contains2D(aEdge.getVertex(0).fPoint);
  }

  public ELinGeometryRegion locateTolerance(ILcdPoint aPoint) {
    return polygonTree.locateTolerance(aPoint);
  }

  public class TLinComplexPolygonTree {

    private ILcdComplexPolygon complexPolygon;
    /**
     * Indexed by polygon index. Holds the edge-list position of that ring's edge, and is filled by
     * addToGraph.
     */
    private int[] edgeIndices;

    public TLinComplexPolygonTree(ILcdComplexPolygon aComplexPolygon) {
      complexPolygon = aComplexPolygon;
      buildTree();
    }

    // Tree structure.

    private class TreeNode {

      public int polygonIndex;

      public List<TreeNode> children = new ArrayList<TreeNode>();

      private TreeNode(int aPolygonIndex) {
        polygonIndex = aPolygonIndex;
      }

      public int getPolygonIndex() {
        return polygonIndex;
      }

      public List<TreeNode> getChildren() {
        return children;
      }

      public void addChild(TreeNode aTreeNode) {
        children.add(aTreeNode);
      }

    }

    /**
     * Sentinel with index -1 that stands for no ring; its children are the outermost rings.
     */
    private TreeNode rootNode = new TreeNode(-1);

    private void buildTree() {
      for (int i = 0; i < complexPolygon.getPolygonCount(); ++i) {
        insertPolygon(rootNode, i);
      }
    }

    /**
     * Descends into the first child whose ring encloses the new ring. Otherwise the new node
     * becomes a child here and adopts every existing sibling that lies inside it, so the result
     * does not depend on insertion order. Example: inserting hole B and then outer ring A gives
     * root→B first; A then adopts B, giving root→A→B.
     */
    private void insertPolygon(TreeNode aTreeNode, int aPolygonIndex) {
      List<TreeNode> children = aTreeNode.getChildren();
      for (TreeNode child : children) {
        if (inside(aPolygonIndex, child.getPolygonIndex())) {
          insertPolygon(child, aPolygonIndex);
          return;
        }
      }
      TreeNode node = new TreeNode(aPolygonIndex);
      // An explicit iterator is needed so that adopted children can be removed from this list
      // while it is traversed.
      for (Iterator iterator = children.iterator(); iterator.hasNext();) {
        TreeNode child = (TreeNode) iterator.next();
        if (inside(child.getPolygonIndex(), aPolygonIndex)) {
          node.addChild(child);
          iterator.remove();
        }
      }
      aTreeNode.addChild(node);
    }

    /**
     * True when ring aPolygonIndex0 lies inside ring aPolygonIndex1 according to the graph's
     * topology util.
     */
    private boolean inside(int aPolygonIndex0, int aPolygonIndex1) {
      return getGraph().getTopologyUtil().inside(complexPolygon.getPolygon(aPolygonIndex0),
              complexPolygon.getPolygon(aPolygonIndex1));
    }

    // Method addToGraph. Recursively moves through tree data structure.

    public void addToGraph() throws CloneNotSupportedException {
      edgeIndices = new int[complexPolygon.getPolygonCount()];
      // Numbering starts at 0, so the recorded indices match edge-list positions only when these
      // rings are the first edges added to the graph.
      addChildrenToGraph(rootNode, false, 0);
    }

    /*
     * Recursively adds the children of the given TreeNode to the graph and returns the (possibly updated) edge index.
     * Child's children receive labels and directions, the reverse of their parent.
     */
    private int addChildrenToGraph(TreeNode aTreeNode, boolean aReverse, int aEdgeIndex) throws CloneNotSupportedException {
      List<TreeNode> children = aTreeNode.getChildren();
      for (TreeNode child : children) {
        ILcdPolygon polygon = complexPolygon.getPolygon(child.getPolygonIndex());
        // Sides alternate with depth: outermost rings get EXTERIOR/INTERIOR as clockwise
        // left/right, their holes get the reverse, islands inside holes get the outer order again,
        // and so on.
        if (aReverse) {
          getPolygonUtil(polygon).addPolygonToGraph(ELinGeometryRegion.INTERIOR, ELinGeometryRegion.EXTERIOR);
        }
        else {
          getPolygonUtil(polygon).addPolygonToGraph(ELinGeometryRegion.EXTERIOR, ELinGeometryRegion.INTERIOR);
        }
        // Indices follow preorder. With root→A→B and a second outer ring C, A gets 0, B gets 1 and
        // C gets 2, the same order in which their edges were added.
        edgeIndices[child.getPolygonIndex()] = aEdgeIndex++;
        aEdgeIndex = addChildrenToGraph(child, !aReverse, aEdgeIndex);
      }
      return aEdgeIndex;
    }

    // Methods contains2D and locateTolerance. Recursively move through tree data structure.

    public boolean contains2D(ILcdPoint aPoint) {
      if (!complexPolygon.getBounds().interacts2D(aPoint.getBounds())) {
        return false;
      }
      return containsRecursive(aPoint, rootNode, false);
    }

    /*
     * Recursively checks which island the point lies in and returns the point's containment according to the
     * "alternate rule".
     */
    private boolean containsRecursive(ILcdPoint aPoint, TreeNode aTreeNode, boolean aResult) {
      List<TreeNode> children = aTreeNode.getChildren();
      for (TreeNode child : children) {
        ILcdPolygon polygon = complexPolygon.getPolygon(child.getPolygonIndex());
        // The cheap bounds test runs before the exact inside test. Only the first child whose ring
        // holds the point is followed.
        if (polygon.getBounds().contains2D(aPoint) && getGraph().getTopologyUtil().inside(aPoint, polygon)) {
          return containsRecursive(aPoint, child, !aResult);
        }
      }
      return aResult;
    }

    public ELinGeometryRegion locateTolerance(ILcdPoint aPoint) {
      // The point grown by the graph tolerance, so that points just outside the bounds can still
      // be reported as BOUNDARY.
      ILcdBounds pointBoundsTol = getGraph().getTopologyUtil().createBoundsTolerance(aPoint);
      if (!complexPolygon.getBounds().interacts2D(pointBoundsTol)) {
        return ELinGeometryRegion.EXTERIOR;
      }
      return locateToleranceRecursive(aPoint, rootNode, false);
    }

    /*
     * Recursively checks which island the point lies in, compares locations with tolerance and node locations to
     * determine point containment and returns its location.
     */
    private ELinGeometryRegion locateToleranceRecursive(ILcdPoint aPoint, TreeNode aTreeNode, boolean aInside) {
      List<TreeNode> children = aTreeNode.getChildren();
      for (TreeNode child : children) {
        ILcdPolygon polygon = complexPolygon.getPolygon(child.getPolygonIndex());
        if (polygon.getBounds().contains2D(aPoint) && getGraph().getTopologyUtil().inside(aPoint, polygon)) {
          return locateToleranceRecursive(aPoint, child, !aInside);
        }
      }
      ILcdBounds pointBoundsTol = getGraph().getTopologyUtil().createBoundsTolerance(aPoint);
      if (aTreeNode.getPolygonIndex() != -1) {
        int edgeIndex = edgeIndices[aTreeNode.getPolygonIndex()];
        if (getGraph().getEdgeList().get(edgeIndex).locateTolerance2(aPoint, pointBoundsTol) != ELinGeometryRegion.EXTERIOR) {
          return ELinGeometryRegion.BOUNDARY;
        }
      }
      for (TreeNode child : children) {
        int edgeIndex = edgeIndices[child.getPolygonIndex()];
        if (getGraph().getEdgeList().get(edgeIndex).locateTolerance2(aPoint, pointBoundsTol) != ELinGeometryRegion.EXTERIOR) {
          return ELinGeometryRegion.BOUNDARY;
        }
      }
      // No nearby ring edge matched, so the depth parity gathered on the way down decides.
      return aInside ? ELinGeometryRegion.INTERIOR : ELinGeometryRegion.EXTERIOR;
    }
  }

}
