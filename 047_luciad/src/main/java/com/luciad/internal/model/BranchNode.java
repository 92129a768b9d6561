package com.luciad.internal.model;

import com.luciad.shape.AbstractBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;

import java.util.Enumeration;

/**
 * Inner node of the spatial tree. It holds up to 20 child nodes, and its bounds cover all of them.
 */
final class BranchNode extends SpatialNode implements SpatialNode2 {
  /**
   * Creates a new branch node containing one child node
   */
  public BranchNode(SpatialNode2 child) {
    // The array is created as SpatialNode2[] so the (SpatialNode2[]) casts in the methods below
    // succeed.
    children = new SpatialNode2[20];
    bounds = child.getBounds().cloneAs3DEditableBounds();
    children[childCount++] = child;
  }

  /**
   * Creates a new branch node containing two child nodes
   */
  public BranchNode(SpatialNode2 child0, SpatialNode2 child1) {
    this(child0);
    addChild(child1);
  }

  /**
   * Adds an element in this node and its subtree.
   */
  @Override
  public SpatialNode2 add(Object element, ILcd2DEditableBounds tmpBounds) {
    // Get the child to add the given element to.
    SpatialNode2[] children2 = (SpatialNode2[]) children;
    // Index of the child subtree that will receive the element.
    int pos = chooseChild(children2, childCount, element, tmpBounds);

    // Add the element into the chosen child node, which returns a new sibling if the child
    // is full
    SpatialNode2 child = children2[pos];
    SpatialNode2 sibling = child.add(element, tmpBounds);

    if (sibling != null) {
      if (childCount >= children.length) { // if this node is full, a new sibling node is created and returned, to be taken care of by the parent
        // The new branch starts with the child's sibling. splitChildren then shares out this
        // node's children, and the parent must store the returned branch.
        BranchNode branchSibling = new BranchNode(sibling);
        splitChildren(branchSibling, tmpBounds);
        return branchSibling;
      } else { // there is place to add another child, so we add it to this branch
        children[childCount++] = sibling;
        // Cleared so the parent receives null, meaning there was no split at this level.
        sibling = null;
      }
    }

    // This line is not reached when this branch splits and returns above.
    bounds.include2D(AbstractBounds.fromDomainObject(element));

    return sibling;
  }

  /**
   * Removes an element from this node and its subtree.
   *
   * @param force whether the element should be forcibly removed from the spatial index; this normally means that elements
   *              will not be removed if they do not fit inside the bounds of this spatial index (which were updated
   *              earlier)
   */
  @Override
  public boolean remove(Object elementToFind, boolean force) {
    if (force || childCount <= 1 ||                 // we force removal, or there may be bounds mismatches, or we remove the last element
        bounds.contains2D(AbstractBounds.fromDomainObject(elementToFind))) { // the bounds of this node and this element are technically not guaranteed to match
      SpatialNode2[] children2 = (SpatialNode2[]) children;
      for (int i = 0; i < childCount; i++) {
        SpatialNode2 child = children2[i];
        if (child.remove(elementToFind, force)) {
          // The child's bounds may have shrunk, so this node's bounds are recomputed before the
          // empty check.
          recomputeBounds();
          // If the child is empty, then replace it with the last child.
          int subChildCount = child.getChildCount();
          // Empty children are dropped. Order is not kept, because the last child fills the gap.
          if (subChildCount == 0) {
            children2[i--] = children2[--childCount];
            children2[childCount] = null; // mark the position to be free for the garbage collector
          }
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Checks if this node or its subtrees contain a specified element.
   */
  @Override
  public boolean contains(Object element) {
    // With a single child the bounds test is skipped, so that subtree is always searched.
    if (childCount <= 1 ||
        bounds.contains2D(AbstractBounds.fromDomainObject(element))) { // use bounds to reject quickly if not found
      SpatialNode2[] children2 = (SpatialNode2[]) children;
      for (int i = 0; i < childCount; i++) {
        SpatialNode2 child = children2[i];
        if (child.contains(element)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns the elements contained in this node.
   */
  @Override
  public Enumeration elements() {
    return new BranchEnumeration(this);
  }

  /**
   * Applies a function to the elements in the leaves below this node.
   */
  @Override
  public int applyOnElements(ILcdFunction function, double minWidthThreshold, double minHeightThreshold, boolean zeroBoundsNotFiltered) {
    int count = 0;
    if (childCount <= 1 || zeroBoundsNotFiltered ||
        bounds.getWidth() >= minWidthThreshold || bounds.getHeight() >= minHeightThreshold) {
      SpatialNode2[] children2 = (SpatialNode2[]) children;
      for (int i = 0; i < childCount; i++) {
        int subCount = children2[i].applyOnElements(function, minWidthThreshold, minHeightThreshold, zeroBoundsNotFiltered);
        if (subCount < 0) {
          // subCount is already negative, so subtracting the earlier count keeps the stop signal
          // and the total. For example, 5 earlier plus -2 here gives -7.
          return subCount - count;
        } else {
          count += subCount;
        }
      }
    }
    return count;
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds bounds2D, boolean requireElementInteraction, ILcdFunction function, double elementBoundsX, double elementBoundsY, double minWidthThreshold, double minHeightThreshold, boolean zeroBoundsNotFiltered) {
    if (bounds2D.contains2D(bounds)) { // the current node is completely inside the requested region
      return applyOnElements(function, minWidthThreshold, minHeightThreshold, zeroBoundsNotFiltered);
    } else {
      int count = 0;

      if (childCount <= 1 ||       // zeroBoundsNotFiltered=true can be used along with requireElementInteraction=true if childCount<=1,
          // because then no filtering is done on the node level (only element level)
          (zeroBoundsNotFiltered || bounds.getWidth() >= minWidthThreshold || bounds.getHeight() >= minHeightThreshold) &&
              bounds.interacts2D(bounds2D)) { // filter out the node if it will not interact with the given bounds

        SpatialNode2[] children2 = (SpatialNode2[]) children;
        for (int i = 0; i < childCount; i++) {
          int subCount = children2[i].applyOnInteract2DBounds(bounds2D, requireElementInteraction, function, elementBoundsX, elementBoundsY, minWidthThreshold, minHeightThreshold, zeroBoundsNotFiltered);
          if (subCount < 0) {
            return subCount - count;
          } else {
            count += subCount;
          }
        }
      }
      return count; // pass the count along to the parent
    }
  }
}
