/*
 * Keeps domain objects in a spatial tree of SpatialNode2 nodes, indexed by each object's bounds,
 * and answers bounds, membership, enumeration and 2D interaction queries. Each query is passed to
 * the root or short-circuits when the root is null, which means the collection is empty. Adding
 * grows the tree upward: when the root splits, a new BranchNode becomes the root. The pointsOnly
 * flag is updated on each add and is consulted by applyOnInteract2DBounds.
 */
package com.luciad.internal.model;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.AbstractBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.NullEnumeration;

import java.util.Enumeration;

/**
 * This class stores domain objects in an R-tree data structure.
 */
public final class BoundedElementCollection implements BoundedElementCollection2 {

  static final int MAX_CHILD_COUNT = 20;

  /**
   * Becomes true once an element with zero width and zero height is added, and then stays true
   * until removeAllElements.
   */
  private boolean pointsOnly;
  /**
   * Null exactly when the collection is empty.
   */
  private SpatialNode2 root;
  /**
   * A single scratch bounds object reused by every root.add call, so an insertion needs no new
   * allocation.
   */
  private ILcd2DEditableBounds interactor = new TLcdXYBounds();

  @Override
  public ILcdBounds getBounds() {
    return root == null ? null : root.getBounds();
  }

  @Override
  public void addElement(Object aDomainObject) {
    ILcdBounds bounds = AbstractBounds.fromDomainObject(aDomainObject);
    // NaN coordinates are rejected before the isDefined check, so such bounds never reach the
    // nodes.
    if (Double.isNaN(bounds.getMinX()) ||
        Double.isNaN(bounds.getMinY()) ||
        Double.isNaN(bounds.getWidth()) ||
        Double.isNaN(bounds.getHeight())) {
      throw new IllegalArgumentException("Bounds are not allowed to have NaN values.");
    }

    if (!bounds.isDefined()) {
      throw new IllegalArgumentException("Bounds cannot be undefined.");
    }
    if (!pointsOnly) {
      // Note: this only detects 2D changes!
      pointsOnly = bounds.getWidth() == 0 && bounds.getHeight() == 0;
    }
    if (root == null) {
      root = new LeafNode(aDomainObject);
    } else {
      // A non-null result is the sibling created when the root overflowed. Wrapping the old root
      // and that sibling in a BranchNode adds one level to the tree.
      SpatialNode2 split = root.add(aDomainObject, interactor);
      if (split != null) {
        root = new BranchNode(root, split);
      }
    }
  }

  @Override
  public boolean removeElement(Object aDomainObject) {
    // An empty collection holds nothing, so there is nothing to remove.
    if (root == null) {
      return false;
    }
    // we should optionally first try to find the leaf node *with exactly the same bounds*
    boolean removed = (AbstractBounds.fromDomainObject(aDomainObject) != null && root.remove(aDomainObject, false)) ||
                      root.remove(aDomainObject, true);
    // Once the last element is removed the root has no children. Resetting it to null makes
    // getBounds return null and sends contains and elements down their empty paths.
    if (removed && root.getChildCount() == 0) {
      root = null; // reset
    }
    return removed;
  }

  @Override
  public void removeAllElements() {
    pointsOnly = false;
    root = null;
  }

  @Override
  public boolean updateElement(Object aDomainObject) {
    // Removing and then adding places the element again under its current bounds. An element that
    // is not present is not added, and the method returns false.
    boolean removed = removeElement(aDomainObject);
    if (removed) {
      addElement(aDomainObject);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean contains(Object aDomainObject) {
    return root != null && root.contains(aDomainObject);
  }

  @Override
  public Enumeration elements() {
    return root == null ? NullEnumeration.getInstance() : root.elements();
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds2D, boolean aAllInside, ILcdFunction aApplicable, double aMinimalWorldX, double aMinimalWorldY, double aNotEnclosingWidth, double aNotEnclosingHeight, boolean aChooseAllElements) {
    // Elements are chosen all together only when the caller asks for it and pointsOnly is set.
    // Math.abs turns any negative count from the root into its magnitude.
    return root == null ? 0 : Math.abs(root.applyOnInteract2DBounds(aBounds2D, aAllInside, aApplicable, aMinimalWorldX, aMinimalWorldY, aNotEnclosingWidth, aNotEnclosingHeight, aChooseAllElements && pointsOnly));
  }
}
