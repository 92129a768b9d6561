package com.luciad.internal.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;

/**
 * A class to control the move and position of child nodes.
 */

public abstract class AbstractChildMover extends ChildPositionSupport {

  private com.luciad.view.TreeView hostView;

  protected AbstractChildMover(com.luciad.view.ViewTreeNode aParentMutableTreeNode, ILcyLucyEnv aLucyEnv, com.luciad.view.TreeView aHostView, ChildPositionComparatorImpl aChildPositionComparatorImpl, boolean aAllowEquatableNodes) {
    super(aParentMutableTreeNode, aLucyEnv, aChildPositionComparatorImpl, new PersistentChildPositionMap(), aAllowEquatableNodes);
    hostView = aHostView;
  }

  protected AbstractChildMover(com.luciad.view.ViewTreeNode aParentMutableTreeNode, ILcyLucyEnv aLucyEnv, com.luciad.view.TreeView aHostView, boolean aAllowEquatableNodes) {
    this(aParentMutableTreeNode, aLucyEnv, aHostView, new ChildPositionComparatorImpl(), aAllowEquatableNodes);
  }

  protected com.luciad.view.TreeView getHostView() {
    return hostView;
  }

  /**
   * Adds a child to the parent node, at the index determined by its child position. A new child position is
   * stored unless the given position and depth refer to the stored one.
   *
   * @param aTreeNode the child to insert
   * @param aPosition the position
   * @param aDepth    the depth
   */
  protected int insertChild(com.luciad.view.ViewNode aTreeNode, int aPosition, int aDepth) {
    ChildPosition lChildPosition = null;
    // An explicit position and depth is stored as a saved state, which later putState calls reuse.
    if (!isUnspecified(aPosition, aDepth)) {
      // Order is read from the node only when tracked, otherwise 0.
      int lOrder = isOrderTracked() ? com.luciad.view.TreeNodeUtil.getOrder(aTreeNode) : 0;
      lChildPosition = new ChildPosition(aPosition, aDepth, lOrder);
      ((PersistentChildPositionMap) getChildPositionMap()).addState(aTreeNode, lChildPosition);
    } else {
      // With unspecified values the stored position is reused, so re-inserting keeps the earlier
      // placement.
      lChildPosition = getChildPosition(aTreeNode);
    }
    int lIndex = computeInsertIndex(aTreeNode, getParentNode(), lChildPosition);
    getParentNode().insertChild(aTreeNode, lIndex);
    return lIndex;
  }

  public void moveToBottom(com.luciad.view.ViewNode aView) {
    // Repeats single steps, so it stops at the first neighbour with a different position.
    while (canMoveDown(aView)) {
      moveDown(aView);
    }
  }

  /**
   * Moves an element down.
   *
   * @param aView the node to move down
   */
  public void moveDown(com.luciad.view.ViewNode aView) {
    // Assumes canMoveDown returned true; otherwise the target index runs past the last child.
    com.luciad.view.ViewTreeNode lParent = com.luciad.view.TreeNodeUtil.findParent(aView, hostView.getRootNode());
    lParent.moveChild(lParent.indexOf(aView) + 1, aView);
  }

  /**
   * Checks whether an element can be moved down. A child of the parent node can only pass a neighbour with the
   * same position.
   *
   * @param aView the node to move down
   */
  public boolean canMoveDown(com.luciad.view.ViewNode aView) {
    // Without a parent node nothing can move.
    if (getParentNode() == null) {
      return false;
    }

    if (getParentNode().containsChild(aView)) {
      int lPos = getParentNode().indexOf(aView);

      if (lPos >= getParentNode().getChildCount() - 1) {
        return false;
      }

      ChildPosition lPos1 = getChildPosition(aView);
      ChildPosition lPos2 = getChildPosition(getParentNode().getChildAt(lPos + 1));

      // A child of the parent node may only swap with a neighbour at the same position, so moves
      // never cross position groups.
      return ((ChildPositionComparatorImpl) getComparator()).isSamePosition(lPos1, lPos2);
    }

    // Nodes not directly under the parent node are looked up from the host root and may move
    // freely within their own parent.
    com.luciad.view.ViewTreeNode lParent = com.luciad.view.TreeNodeUtil.findParent(aView, hostView.getRootNode());
    return lParent == null ? false : lParent.indexOf(aView) < lParent.getChildCount() - 1;
  }

  public void moveToTop(com.luciad.view.ViewNode aView) {
    while (canMoveUp(aView)) {
      moveUp(aView);
    }
  }

  /**
   * Moves an element up.
   *
   * @param aView the node to move up
   */
  public void moveUp(com.luciad.view.ViewNode aView) {
    // Assumes canMoveUp returned true; otherwise the target index becomes negative.
    com.luciad.view.ViewTreeNode lParent = com.luciad.view.TreeNodeUtil.findParent(aView, hostView.getRootNode());
    lParent.moveChild(lParent.indexOf(aView) - 1, aView);
  }

  /**
   * Checks whether an element can be moved up. A child of the parent node can only pass a neighbour with the
   * same position.
   *
   * @param aView the node to move up
   */
  public boolean canMoveUp(com.luciad.view.ViewNode aView) {
    if (getParentNode() == null) {
      return false;
    }

    if (getParentNode().containsChild(aView)) {
      int lPos = getParentNode().indexOf(aView);

      if (lPos <= 0) {
        return false;
      }

      ChildPosition lPos1 = getChildPosition(aView);
      ChildPosition lPos2 = getChildPosition(getParentNode().getChildAt(lPos - 1));

      return ((ChildPositionComparatorImpl) getComparator()).isSamePosition(lPos1, lPos2);
    }

    com.luciad.view.ViewTreeNode lParent = com.luciad.view.TreeNodeUtil.findParent(aView, hostView.getRootNode());
    return lParent == null ? false : lParent.indexOf(aView) > 0;
  }
}
