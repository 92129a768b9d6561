package com.luciad.internal.geometry2.constructivegeometry.topologyutil;

import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdComplexPolygon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class defines a hierarchy of an ILcdComplexPolygon,
 * i.e. a tree-structure that indicates how the polygons of
 * an ILcdComplexPolygon are enclosing one another. This is
 * done using the TreeNode-class, of which an object is stored
 * for each polygon of the ILcdComplexPolygon.
 */
public class TLinComplexPolygonTree {

  private ILcdComplexPolygon complexPolygon;
  private ILinAdvancedBinaryTopologyUtil advancedBinaryTopologyUtil;
  /**
   * Root with index -1 stands for no polygon. It is never passed to inside and never marked in the
   * result list.
   */
  private TreeNode root = new TreeNode(-1);

  public TLinComplexPolygonTree(ILcdComplexPolygon aComplexPolygon,
      ILinAdvancedBinaryTopologyUtil aAdvancedBinaryTopologyUtil) {
    this.complexPolygon = aComplexPolygon;
    this.advancedBinaryTopologyUtil = aAdvancedBinaryTopologyUtil;
    buildTree();
  }

  /**
   * Polygons are inserted in index order. The tree does not depend on that order, because each
   * insert reparents any existing siblings the new polygon encloses.
   */
  private void buildTree() {
    for (int i = 0; i < complexPolygon.getPolygonCount(); i++) {
      insertPolygon(root, i);
    }
  }

  /**
   * Invariant: no two children of the same node enclose one another. A polygon descends into the
   * first child that encloses it. Otherwise it becomes a child here and adopts the siblings it
   * encloses.
   */
  private void insertPolygon(TreeNode aTreeNode, int aPolygonIndex) {
    List<TreeNode> children = aTreeNode.getChildren();
    for (Iterator i = children.iterator(); i.hasNext();) {
      TreeNode child = (TreeNode) i.next();
      if (inside(aPolygonIndex, child.getPolygonIndex())) {
        insertPolygon(child, aPolygonIndex);
        return;
      }
    }
    // There is no child that encloses this polygon. This polygon is going to become a child.
    TreeNode node = new TreeNode(aPolygonIndex);
    for (Iterator i = children.iterator(); i.hasNext();) {
      TreeNode child = (TreeNode) i.next();
      if (inside(child.getPolygonIndex(), aPolygonIndex)) {
        node.addChild(child);
        // Removal has to go through the iterator. Removing from the list directly while iterating
        // would throw ConcurrentModificationException.
        i.remove();
      }
    }
    aTreeNode.addChild(node);
  }

  public TLinComplexPolygonTree.TreeNode getRoot() {
    return root;
  }

  private boolean inside(int aInnerIndex, int aOuterIndex) {
    return advancedBinaryTopologyUtil.inside(complexPolygon.getPolygon(aInnerIndex),
        complexPolygon.getPolygon(aOuterIndex));
  }

  /**
   * This method will set the boolean values in the list for all indexes of the
   * polygons of the ILcdComplexPolygon.
   * A boolean value of true indicates the polygon with that index in the complex has to be reversed.
   * @param aMarkSFCT the list in which the results will be stored.
   * The boolean value to indicate whether a polygon is to be reversed will be
   * stored in this list at the index of that polygon i.e.
   * aMarkSFCT[polygonIndex] = true means that the polygon has to be reversed.
   */
  public void getResultInList(ArrayList<Boolean> aMarkSFCT) {
    // Top-level polygons get false, polygons directly inside them get true, the next level false
    // again, and so on. The list must already hold an entry for every polygon index, because set
    // throws on a missing index.
    markResult(root, false, aMarkSFCT);
  }

  /**
   * This is the recursive algorithm that selects what polygons
   * should be reversed and which should be left unchanged.
   */
  private void markResult(TreeNode aTreeNode, boolean aReverse, ArrayList<Boolean> aMarkSFCT) {
    List<TreeNode> children = aTreeNode.getChildren();
    for (Iterator i = children.iterator(); i.hasNext();) {
      TreeNode child = (TreeNode) i.next();
      aMarkSFCT.set(child.getPolygonIndex(), aReverse);
      markResult(child, !aReverse, aMarkSFCT);
    }
  }

  public class TreeNode {
    private int fPolygonIndex;
    private List<TreeNode> children = new ArrayList<TreeNode>();

    private TreeNode(int aPolygonIndex) {
      this.fPolygonIndex = aPolygonIndex;
    }

    public int getPolygonIndex() {
      return fPolygonIndex;
    }

    public List<TreeNode> getChildren() {
      return children;
    }

    public void addChild(TreeNode aTreeNode) {
      children.add(aTreeNode);
    }
  }
}
