/*
 * Builds a containment tree of the rings of a complex polygon and derives from it which rings are
 * nested an odd number of levels deep. The constructor inserts every ring under a sentinel root
 * with index -1. Each ring descends to the deepest ring that contains it, and siblings found
 * inside a new ring are moved below it. getResultInList then walks the finished tree, flipping the
 * mark at each level.
 */
package com.luciad.internal.geometry2.constructivegeometry.topologyutil;

import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdComplexPolygon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TLinComplexPolygonTree {
  private ILcdComplexPolygon complexPolygon;
  private ILinAdvancedBinaryTopologyUtil advancedBinaryTopologyUtil;
  private TreeNode root;

  public TLinComplexPolygonTree(ILcdComplexPolygon aComplexPolygon,
                                ILinAdvancedBinaryTopologyUtil aAdvancedBinaryTopologyUtil) {
    root = new TreeNode(-1);
    complexPolygon = aComplexPolygon;
    advancedBinaryTopologyUtil = aAdvancedBinaryTopologyUtil;
    buildTree();
  }

  private void buildTree() {
    for (int i = 0; i < complexPolygon.getPolygonCount(); i++) {
      insertPolygon(root, i);
    }
  }

  /**
   * The first child that contains the polygon receives it; the re-parenting step below keeps
   * siblings from lying inside one another, so at most one level is searched per depth.
   */
  private void insertPolygon(TreeNode aTreeNode, int aPolygonIndex) {
    // We'll return immediately if we can prove insertion should happen at a lower level of the tree
    List<TreeNode> children = aTreeNode.getChildren();
    for (TreeNode child : children) {
      if (inside(aPolygonIndex, child.getPolygonIndex())) {
        // The new polygon is inside an existing polygon
        // Recurse to that polygon
        insertPolygon(child, aPolygonIndex);
        return;
      }
    }

    TreeNode node = new TreeNode(aPolygonIndex);

    // The insertion should take place at the current level. Existing children that lie
    // inside the new polygon are moved below the new node
    Iterator i = children.iterator();
    while (i.hasNext()) {
      TreeNode child = (TreeNode) i.next();
      if (inside(child.getPolygonIndex(), aPolygonIndex)) {
        node.addChild(child);
        i.remove();
      }
    }
    aTreeNode.addChild(node);
  }

  public TreeNode getRoot() {
    return root;
  }

  private boolean inside(int aInnerIndex, int aOuterIndex) {
    return advancedBinaryTopologyUtil.inside(complexPolygon.getPolygon(aInnerIndex), complexPolygon.getPolygon(aOuterIndex));
  }

  /**
   * Uses set, so the list must already hold at least getPolygonCount entries. Top-level rings get
   * false, rings inside them true, the next level false again, and so on.
   */
  public void getResultInList(ArrayList<Boolean> aMarkSFCT) {
    assignResults(root, false, aMarkSFCT);
  }

  private void assignResults(TreeNode aTreeNode, boolean aReverse, ArrayList<Boolean> aMarkSFCT) {
    List<TreeNode> children = aTreeNode.getChildren();
    Iterator i = children.iterator();
    while (i.hasNext()) {
      TreeNode child = (TreeNode) i.next();
      aMarkSFCT.set(child.getPolygonIndex(), aReverse);
      assignResults(child, !aReverse, aMarkSFCT);
    }
  }

  public class TreeNode {
    private int fPolygonIndex;
    private List<TreeNode> children = new ArrayList<TreeNode>();

    private TreeNode(int aPolygonIndex) {
      fPolygonIndex = aPolygonIndex;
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
