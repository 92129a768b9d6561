/*
 * Bottom R-tree node that holds the indexed domain objects themselves in a fixed array of 20
 * slots, with bounds that cover all of them. A full leaf splits by putting the new object into a
 * new sibling leaf and sharing its existing objects between the two leaves, then returns that
 * sibling for the parent to store. Removal and membership match objects with equals. The visiting
 * queries filter each object by size and, when asked, by its own overlap with the query. They
 * count the calls made and return that count negated once the function returns false.
 */
package com.luciad.internal.model;

import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;

/**
 * <p>
 * Implementation of a leaf node in the R-tree.
 * </p>
 */
final class LeafNode extends AbstractRTreeNode implements RTreeNode {

  /**
   * Constructs a leaf with the given bounded as first child of the leaf.
   */
  public LeafNode(Object aFirstBounded) {
    children = new Object[20];
    bounds = ALcdBounds.fromDomainObject(aFirstBounded).cloneAs3DEditableBounds();
    children[size++] = aFirstBounded;
  }

  // Implementation of RTreeNode interface

  @Override
  public RTreeNode insert(Object aBounded, ILcd2DEditableBounds aTempBounds) {
    // If there is room, the object is stored, the bounds grow, and null reports that no split
    // happened.
    if (size < children.length) {
      children[size++] = aBounded;
      bounds.setTo3DUnion(ALcdBounds.fromDomainObject(aBounded));
      return null;
    }
    // When full, the 20 stored objects and the new one are shared between this leaf and the new
    // sibling by split.
    LeafNode new_sibling = new LeafNode(aBounded);
    split(new_sibling, aTempBounds);
    return new_sibling;
  }

  @Override
  public boolean remove(Object aBounded, boolean aIgnoreBounds) {
    // Unlike a branch, this test only asks that the object's bounds interact with the leaf bounds,
    // not lie inside them.
    if (aIgnoreBounds || size <= 1 || bounds.interacts2D(ALcdBounds.fromDomainObject(aBounded))) {
      for (int index = 0; index < size; index++) {
        // Matches with equals and removes only the first equal object, moving the last object into
        // its slot and shrinking the bounds to fit the objects that remain.
        if (children[index].equals(aBounded)) {
          children[index--] = children[--size];
          children[size] = null;
          recomputeBounds();
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean contains(Object aBounded) {
    // There is no single-child shortcut here: the object's bounds must lie inside the leaf bounds
    // for it to be found.
    if (bounds.contains2D(ALcdBounds.fromDomainObject(aBounded))) {
      for (int index = 0; index < size; index++) {
        if (children[index].equals(aBounded)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public int applyToAll(ILcdFunction aFunctionToApply, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    int count = 0;

    if (size <= 1 || aIncludePoints || bounds.getWidth() >= aMinSizeX || bounds.getHeight() >= aMinSizeY) {
      for (int index = 0; index < size; index++) {
        Object bounded = children[index];
        ILcdBounds childBounds = bounded instanceof ILcdBounded ?
                                 ((ILcdBounded) bounded).getBounds() :
                                 ALcdBounds.fromDomainObject(bounded);
        double width;
        double height;
        // An object passes if it is wide or tall enough, or if points are wanted and it has zero
        // size; height is read in the third clause only after the second clause has set it.
        if ((width = childBounds.getWidth()) >= aMinSizeX ||
            (height = childBounds.getHeight()) >= aMinSizeY ||
            (aIncludePoints && width == 0 && height == 0)) {
          // The count goes up before the call, so a stopping call is counted: if the third
          // accepted object returns false, the result is -3.
          ++count;

          if (!aFunctionToApply.applyOn(bounded)) {
            return -count;
          }
        }
      }
    }

    return count;
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply,
                                     double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    // The query covers the whole leaf, so every object interacts with it and the strict check can
    // be skipped.
    if (aBounds.contains2D(bounds)) {
      return applyToAll(aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints);
    }

    int count = 0;

    if (size <= 1 || (aIncludePoints || bounds.getWidth() >= aMinSizeX || bounds.getHeight() >= aMinSizeY) && bounds.interacts2D(aBounds)) {
      for (int index = 0; index < size; index++) {
        Object bounded = children[index];
        ILcdBounds childBounds = bounded instanceof ILcdBounded ?
                                 ((ILcdBounded) bounded).getBounds() :
                                 ALcdBounds.fromDomainObject(bounded);
        double width;
        double height;
        // Without strict overlap, every object in an interacting leaf that passes the size test is
        // visited, even if its own bounds miss the query.
        if (((width = childBounds.getWidth()) >= aMinSizeX ||
             (height = childBounds.getHeight()) >= aMinSizeY ||
             (aIncludePoints && width == 0 && height == 0)) &&
            (!aStrictOverlap || childBounds.interacts2D(aBounds))) {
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
