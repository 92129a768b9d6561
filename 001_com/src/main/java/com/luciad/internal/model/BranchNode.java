/*
 * Inner R-tree node whose children are other nodes, held in a fixed array of 20 slots with bounds
 * that cover them all. Insertion goes down to the child whose bounds grow least. If a full child
 * hands back a sibling node, this node stores it, or, when it is full too, splits itself and
 * passes its own new sibling upward. Removal, membership and the visiting queries use the node
 * bounds to skip subtrees and recurse into children. The visiting queries return a count that
 * turns negative once the function asks to stop.
 */
package com.luciad.internal.model;

import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;

/**
 * <p>
 * Implementation of a branch node in the R-tree.
 * </p>
 */
final class BranchNode extends AbstractRTreeNode implements RTreeNode {

  /**
   * Constructs a branch with the given node as first child of the branch.
   */
  public BranchNode(RTreeNode aFirstChild) {
    // The capacity of 20 is fixed; when it is reached, insert splits the node instead of growing
    // the array.
    children = new RTreeNode[20];
    bounds = aFirstChild.getBounds().cloneAs3DEditableBounds();
    children[size++] = aFirstChild;
  }

  public BranchNode(RTreeNode aFirstChild, RTreeNode aSecondChild) {
    this(aFirstChild);
    addChild(aSecondChild);
  }

  // Implementation of RTreeNode interface

  @Override
  public RTreeNode insert(Object aBounded, ILcd2DEditableBounds aTempBounds) {
    RTreeNode[] nodes = (RTreeNode[]) children;
    // Picks the child whose bounds grow least by the extension cost, with ties going to the child
    // that has fewer children.
    int best_index = chooseSubtree(nodes, size, aBounded, aTempBounds);
    RTreeNode new_child = nodes[best_index].insert(aBounded, aTempBounds);
    if (new_child != null) {
      // When full, the returned child becomes the first child of a new sibling, and split shares
      // the 20 existing children between the two nodes by the linear algorithm, so the caller must
      // store the returned sibling.
      if (size >= children.length) {
        BranchNode new_sibling = new BranchNode(new_child);
        split(new_sibling, aTempBounds);
        return new_sibling;
      }
      children[size++] = new_child;
    }
    // Grows this node's bounds to cover the inserted object; the split path above returns before
    // this, because split rebuilds the bounds of both nodes.
    bounds.setTo2DUnion(ALcdBounds.fromDomainObject(aBounded));
    return null;
  }

  @Override
  public boolean remove(Object aBounded, boolean aIgnoreBounds) {
    // A node with one child is searched whatever its bounds; otherwise children are only entered
    // when this node's bounds contain the object's bounds.
    if (aIgnoreBounds || size <= 1 || bounds.contains2D(ALcdBounds.fromDomainObject(aBounded))) {
      RTreeNode[] nodes = (RTreeNode[]) children;
      for (int index = 0; index < size; index++) {
        RTreeNode child = nodes[index];
        if (child.remove(aBounded, aIgnoreBounds)) {
          recomputeBounds();
          // A child left empty is dropped by moving the last child into its slot and clearing the
          // old last slot, so child order is not kept.
          if (child.getChildCount() == 0) {
            nodes[index--] = nodes[--size];
            nodes[size] = null;
          }
          // Stops after the first removal, so only one instance is removed.
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean contains(Object aBounded) {
    if (size <= 1 || bounds.contains2D(ALcdBounds.fromDomainObject(aBounded))) {
      RTreeNode[] nodes = (RTreeNode[]) children;
      for (int index = 0; index < size; index++) {
        if (nodes[index].contains(aBounded)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public int applyToAll(ILcdFunction aFunctionToApply, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    int count = 0;

    // Skips the subtree only when points are not wanted and both its width and height are below
    // the minimum sizes.
    if (size <= 1 || aIncludePoints || bounds.getWidth() >= aMinSizeX || bounds.getHeight() >= aMinSizeY) {
      RTreeNode[] nodes = (RTreeNode[]) children;
      for (int index = 0; index < size; index++) {
        int child_count = nodes[index].applyToAll(aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints);
        if (child_count < 0) {
          // A child returns minus its number of calls when the function asked to stop; subtracting
          // the calls already counted keeps the total, e.g. count 5 and child -3 give -8.
          return child_count - count;
        }
        count += child_count;
      }
    }

    return count;
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply,
                                     double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    // When the query covers this whole node, every object lies inside it, so no overlap tests are
    // needed further down.
    if (aBounds.contains2D(bounds)) {
      return applyToAll(aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints);
    }

    int count = 0;

    if (size <= 1 || (aIncludePoints || bounds.getWidth() >= aMinSizeX || bounds.getHeight() >= aMinSizeY) && bounds.interacts2D(aBounds)) {
      RTreeNode[] nodes = (RTreeNode[]) children;
      for (int index = 0; index < size; index++) {
        int child_count = nodes[index].applyOnInteract2DBounds(aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
        if (child_count < 0) {
          return child_count - count;
        }
        count += child_count;
      }
    }

    return count;
  }

}
