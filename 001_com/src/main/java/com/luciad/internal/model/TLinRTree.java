/*
 * Spatial index over arbitrary domain objects, kept as an R-tree whose root is a leaf or a branch
 * node; each element must have defined bounds without NaN values. Additions go through the root.
 * When the root splits, the old root and the sibling it returns become the two children of a new
 * branch root, so the tree grows upward. Removal tries a bounds-guided search before a full one,
 * and a root left empty is set back to null.
 */
package com.luciad.internal.model;

import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdFunction;

/**
 * An R-tree data structure that supports a spatial index in 2D. Full nodes are split with a linear
 * algorithm.
 */
public final class TLinRTree implements BoundsIndex {

  /**
   * Becomes true once any zero-size element is added and is never cleared; queries honour
   * aIncludePoints only while it is true.
   */
  private boolean pointsOnly;
  private RTreeNode root;
  /**
   * Scratch bounds reused by every insertion and passed down to the nodes.
   */
  private ILcd2DEditableBounds tempBounds = new TLcdXYBounds();

  @Override
  public ILcdBounds getBounds() {
    return root == null ? null : root.getBounds();
  }

  @Override
  public void addElement(Object aBounded) {
    ILcdBounds bounds = ALcdBounds.fromDomainObject(aBounded);
    if (Double.isNaN(bounds.getMinX()) || Double.isNaN(bounds.getMinY()) || Double.isNaN(bounds.getWidth()) || Double.isNaN(bounds.getHeight())) {
      throw new IllegalArgumentException("Bounds are not allowed to have NaN values.");
    }
    if (!bounds.isDefined()) {
      throw new IllegalArgumentException("Bounds cannot be undefined.");
    }
    if (!pointsOnly) {
      pointsOnly = bounds.getWidth() == 0.0 &&
                   bounds.getHeight() == 0.0;
    }
    if (root == null) {
      root = new LeafNode(aBounded);
    }
    else {
      RTreeNode new_branch = root.insert(aBounded, tempBounds);
      if (new_branch != null) {
        root = new BranchNode(root, new_branch);
      }
    }
  }

  @Override
  public boolean removeElement(Object aBounded) {
    if (root == null) {
      return false;
    }
    // A bounds-guided search runs first, unless the object yields null bounds; if that finds
    // nothing, the whole tree is searched again with bounds ignored.
    boolean removed = ALcdBounds.fromDomainObject(aBounded) != null &&
                      root.remove(aBounded, false) ||
                      root.remove(aBounded, true);
    if (removed && root.getChildCount() == 0) {
      root = null;
    }
    return removed;
  }

  @Override
  public boolean contains(Object aBounded) {
    return root != null && root.contains(aBounded);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    // Nodes return a negative count when the function stopped the walk; the absolute value is the
    // number of calls in either case.
    return root == null ? 0 : Math.abs(root.applyOnInteract2DBounds(aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints && pointsOnly));
  }

}
