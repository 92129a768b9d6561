/*
 * An interior node whose 20 child slots hold other nodes. An insert descends into the child picked
 * by chooseSubtree. If that child split, its new sibling is stored here, or, when this node is
 * full, this node splits too and returns its own new sibling to the caller. Remove, contains and
 * the apply queries prune by this node's 2D bounds before recursing. The apply methods add up
 * child counts and turn a child's negative result into an overall interruption position.
 */
package com.luciad.internal.model;

import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;

import java.util.Enumeration;

final class BranchNode extends AbstractBoundsNode implements BoundedNode {
  public BranchNode(BoundedNode aFirstChild) {
    children = new BoundedNode[20];
    bounds = aFirstChild.getBounds().cloneAs3DEditableBounds();
    children[childCount++] = aFirstChild;
  }

  public BranchNode(BoundedNode aFirstChild, BoundedNode aSecondChild) {
    this(aFirstChild);
    addChild(aSecondChild);
  }

  @Override
  public BoundedNode insert(Object aBounded, ILcd2DEditableBounds aTempBounds) {
    BoundedNode[] children = (BoundedNode[]) this.children;
    int best_index = chooseSubtree(children, childCount, aBounded, aTempBounds);

    // A non-null result is the sibling created when that child split.
    BoundedNode new_child = children[best_index].insert(aBounded, aTempBounds);

    if (new_child != null) {
      if (childCount >= this.children.length) {
        // The new sibling is seeded with the split-off child, and splitNode then moves part of
        // this node's children into it.
        BranchNode new_sibling = new BranchNode(new_child);
        splitNode(new_sibling, aTempBounds);

        return new_sibling;
      } else {
        this.children[childCount++] = new_child;
      }
    }

    // Runs only when this node did not split, growing its bounds in 2D to include the inserted
    // object.
    bounds.setTo2DUnion(ALcdBounds.fromDomainObject(aBounded));

    return null;
  }

  @Override
  public boolean remove(Object aBounded, boolean aIgnoreBounds) {
    // With a single child the bounds test is skipped. The search stops at the first child that
    // reports a removal.
    if (aIgnoreBounds || (childCount <= 1) || bounds.contains2D(ALcdBounds.fromDomainObject(aBounded))) {
      BoundedNode[] children = (BoundedNode[]) this.children;

      for (int index = 0; index < childCount; ++index) {
        BoundedNode child = children[index];

        if (child.remove(aBounded, aIgnoreBounds)) {
          recomputeBounds();

          if (child.getChildCount() == 0) {
            // The last child fills the emptied child's slot, so order is not preserved.
            children[index--] = children[--childCount];
            children[childCount] = null;
          }

          return true;
        }
      }
    }

    return false;
  }

  @Override
  public boolean contains(Object aBounded) {
    if ((childCount <= 1) || bounds.contains2D(ALcdBounds.fromDomainObject(aBounded))) {
      BoundedNode[] children = (BoundedNode[]) this.children;

      for (int index = 0; index < childCount; ++index) {
        if (children[index].contains(aBounded)) {
          return true;
        }
      }
    }

    return false;
  }

  @Override
  public Enumeration elements() {
    return new BranchNodeEnumerator(this);
  }

  @Override
  public int applyOnMinSize(ILcdFunction aFunctionToApply, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    int count = 0;

    // The subtree is skipped only if it has several children, points are excluded, and it is
    // narrower and shorter than both minimum sizes.
    if ((childCount <= 1) || aIncludePoints || (bounds.getWidth() >= aMinSizeX) || (bounds.getHeight() >= aMinSizeY)) {
      BoundedNode[] children = (BoundedNode[]) this.children;

      for (int index = 0; index < childCount; ++index) {
        int child_count = children[index].applyOnMinSize(aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints);

        if (child_count < 0) {
          // A child returning -k means its k-th counted element stopped the search. Subtracting
          // the earlier count gives the overall position, so 5 earlier elements and -2 yield -7.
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
    // The query covers this whole node, so no per-element overlap test is needed.
    if (aBounds.contains2D(bounds)) {
      return applyOnMinSize(aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints);
    }

    int count = 0;

    if ((childCount <= 1) || ((aIncludePoints || (bounds.getWidth() >= aMinSizeX) || (bounds.getHeight() >= aMinSizeY)) && bounds.interacts2D(aBounds))) {
      BoundedNode[] children = (BoundedNode[]) this.children;

      for (int index = 0; index < childCount; ++index) {
        int child_count = children[index].applyOnInteract2DBounds(aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);

        if (child_count < 0) {
          return child_count - count;
        }

        count += child_count;
      }
    }

    return count;
  }
}
