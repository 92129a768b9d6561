/*
 * A leaf holding up to 20 domain objects directly. Insert appends and grows the bounds, or, when
 * full, seeds a sibling with the new object, splits, and returns that sibling for the parent to
 * store. The query methods test each element's own bounds. They count the elements passed to the
 * function and return -count when the function returns false.
 */
package com.luciad.internal.model;

import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;

import java.util.Enumeration;

final class LeafNode extends AbstractBoundsNode implements BoundedNode {
  public LeafNode(Object aFirstBounded) {
    children = new Object[20];
    bounds = ALcdBounds.fromDomainObject(aFirstBounded).cloneAs3DEditableBounds();
    children[childCount++] = aFirstBounded;
  }

  @Override
  public BoundedNode insert(Object aBounded, ILcd2DEditableBounds aTempBounds) {
    if (childCount < children.length) {
      children[childCount++] = aBounded;
      bounds.setTo3DUnion(ALcdBounds.fromDomainObject(aBounded));

      return null;
    } else {
      LeafNode new_sibling = new LeafNode(aBounded);
      splitNode(new_sibling, aTempBounds);

      return new_sibling;
    }
  }

  @Override
  public boolean remove(Object aBounded, boolean aIgnoreBounds) {
    // Only a bounds overlap is required here, not containment. Matching uses equals.
    if (aIgnoreBounds || (childCount <= 1) || bounds.interacts2D(ALcdBounds.fromDomainObject(aBounded))) {
      for (int index = 0; index < childCount; ++index) {
        if (children[index].equals(aBounded)) {
          // Swap-removes by moving the last child into the freed slot.
          children[index--] = children[--childCount];
          children[childCount] = null;
          // If the leaf becomes empty its bounds keep their old value. The parent branch then
          // drops the leaf.
          recomputeBounds();

          return true;
        }
      }
    }

    return false;
  }

  @Override
  public boolean contains(Object aBounded) {
    if (bounds.contains2D(ALcdBounds.fromDomainObject(aBounded))) {
      for (int index = 0; index < childCount; ++index) {
        if (children[index].equals(aBounded)) {
          return true;
        }
      }
    }

    return false;
  }

  @Override
  public Enumeration elements() {
    return new LeafNodeEnumerator(this);
  }

  @Override
  public int applyOnMinSize(ILcdFunction aFunctionToApply, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    int count = 0;

    // The whole leaf is skipped only when it holds several elements, points are excluded, and it
    // is smaller than both minimum sizes.
    if ((childCount > 1) && !aIncludePoints && ((bounds.getWidth() < aMinSizeX) && (bounds.getHeight() < aMinSizeY))) {
      return count;
    }

    for (int index = 0; index < childCount; ++index) {
      Object bounded = children[index];
      ILcdBounds bounds = (bounded instanceof ILcdBounded) ? ((ILcdBounded) bounded).getBounds() : ALcdBounds.fromDomainObject(bounded);

      double width;
      double height;

      // An element qualifies when either of its sizes reaches the minimum, or when it is a point
      // and points are included. With minimums 1 and 1, a 0.5×2 element qualifies, while a 0×0
      // element needs aIncludePoints.
      if ((width = bounds.getWidth()) >= aMinSizeX || (height = bounds.getHeight()) >= aMinSizeY || (aIncludePoints && (width == 0) && (height == 0))) {
        ++count;
        if (!aFunctionToApply.applyOn(bounded)) {
          // The count includes the element that stopped the search, so -3 means zero-based
          // position 2.
          return -count;
        }
      }
    }

    return count;
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply,
                                     double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    if (aBounds.contains2D(bounds)) {
      return applyOnMinSize(aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints);
    }

    int count = 0;

    if ((childCount <= 1) || ((aIncludePoints || (bounds.getWidth() >= aMinSizeX) || (bounds.getHeight() >= aMinSizeY)) && bounds.interacts2D(aBounds))) {
      for (int index = 0; index < childCount; ++index) {
        Object bounded = children[index];
        ILcdBounds bounds = (bounded instanceof ILcdBounded) ? ((ILcdBounded) bounded).getBounds() : ALcdBounds.fromDomainObject(bounded);
        double width;
        double height;

        // With aStrictOverlap each element must itself interact with the query. Otherwise every
        // qualifying element of an interacting leaf is passed.
        if (((width = bounds.getWidth()) >= aMinSizeX || (height = bounds.getHeight()) >= aMinSizeY || (aIncludePoints && (width == 0) && (height == 0))) && (!aStrictOverlap || bounds.interacts2D(aBounds))) {
          ++count;
          if (!aFunctionToApply.applyOn(bounded)) {
            return -count;
          }
        }
      }
    }

    return count;
  }
}
