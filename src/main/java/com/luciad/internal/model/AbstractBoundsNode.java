/*
 * Holds the shared state and algorithms for the nodes of a tree of bounding boxes. Each node has a
 * fixed-capacity child array, a count of its used slots, and editable bounds that cover those
 * children. Subclasses call addChild and resetToChild to grow or restart the covering bounds. They
 * call chooseSubtree to pick which child node should receive an insertion, based on least growth
 * cost. When a node is full, splitNode divides its children between it and a fresh sibling. The
 * bounds are not serialized and are rebuilt from the children on deserialization.
 */
package com.luciad.internal.model;

import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

import java.io.IOException;
import java.io.ObjectInputStream;

abstract class AbstractBoundsNode implements BoundedNode {

  /**
   * Transient, so readObject rebuilds it. After each mutating helper it covers every object in
   * children[0..childCount).
   */
  protected transient ILcd3DEditableBounds bounds;
  /**
   * Only the first childCount slots hold children. The array length set by the subclass is the
   * node's capacity and is never grown here.
   */
  protected Object[] children;
  protected int childCount = 0;

  @Override
  public int getChildCount() {
    return childCount;
  }

  @Override
  public Object getChild(int aIndex) {
    return children[aIndex];
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * Afterwards aBounded is the only child, and the bounds match its 2D extent through move2D,
   * width and height. Older slots are not cleared, so the caller must overwrite or null them.
   */
  protected final void resetToChild(Object aBounded) {
    childCount = 0;

    ILcdBounds new_bounds = ALcdBounds.fromDomainObject(aBounded);
    bounds.move2D(new_bounds.getMinX(), new_bounds.getMinY());
    bounds.setWidth(new_bounds.getWidth());
    bounds.setHeight(new_bounds.getHeight());
    children[childCount++] = aBounded;
  }

  /**
   * Capacity is not checked, so the caller must ensure childCount is below children.length.
   */
  protected final void addChild(Object aBounded) {
    bounds.setTo3DUnion(ALcdBounds.fromDomainObject(aBounded));
    children[childCount++] = aBounded;
  }

  /**
   * With no children the bounds keep their previous value. Otherwise they are seeded from the
   * first child and unioned with each later one.
   */
  protected final void recomputeBounds() {
    int count = childCount;
    if (count == 0) {
      return;
    }

    ILcdBounds new_bounds = ALcdBounds.fromDomainObject(children[0]);
    bounds.move2D(new_bounds.getMinX(), new_bounds.getMinY());
    bounds.setWidth(new_bounds.getWidth());
    bounds.setHeight(new_bounds.getHeight());

    for (int index = 1; index < count; ++index) {
      bounds.setTo3DUnion(ALcdBounds.fromDomainObject(children[index]));
    }
  }

  /**
   * Returns the index of the node whose bounds would grow with the least extensionCost. Ties go to
   * the node with fewer children, and remaining ties go to the earliest index because both
   * comparisons are strict. For example, costs 5 and 5 with child counts 8 and 3 give index 1. A
   * single node returns 0 without computing any cost.
   */
  protected int chooseSubtree(BoundedNode[] aBoundedArray, int aBoundedArrayCount, Object aBounded, ILcd2DEditableBounds aTempBounds) {
    if (aBoundedArrayCount == 1) {
      return 0;
    }

    int best_index = 0;
    double min_extension_cost = Double.MAX_VALUE;
    int min_child_count = Integer.MAX_VALUE;

    ILcdBounds inserted_bounds = ALcdBounds.fromDomainObject(aBounded);

    for (int index = 0; index < aBoundedArrayCount; ++index) {
      BoundedNode node = aBoundedArray[index];
      double extension_cost = extensionCost(node.getBounds(), inserted_bounds, aTempBounds);
      int child_count = node.getChildCount();

      if ((extension_cost < min_extension_cost) || ((extension_cost == min_extension_cost) && (child_count < min_child_count))) {
        min_extension_cost = extension_cost;
        min_child_count = child_count;
        best_index = index;
      }
    }

    return best_index;
  }

  /**
   * Expects aOtherNode to hold exactly one child, the incoming object. Extremes start from that
   * object's bounds, and a child index is recorded only when the child reaches strictly beyond the
   * current extreme. An index of -1 therefore means the incoming object itself forms that edge.
   */
  protected void splitNode(AbstractBoundsNode aOtherNode, ILcd2DEditableBounds aTempBounds) {
    Object[] other_children = aOtherNode.children;
    Object other_child = other_children[0];

    ILcdBounds other_bounds =
        (other_child instanceof ILcdBounded) ? ((ILcdBounded) other_child).getBounds() : ALcdBounds.fromDomainObject(other_child);
    double min_x = other_bounds.getMinX();
    double min_y = other_bounds.getMinY();
    double max_x = min_x + other_bounds.getWidth();
    double max_y = min_y + other_bounds.getHeight();

    int min_x_index = -1;
    int min_y_index = -1;
    int max_x_index = -1;
    int max_y_index = -1;

    for (int index = 0; index < childCount; ++index) {
      Object bounded = children[index];
      ILcdBounds bounds = (bounded instanceof ILcdBounded) ? ((ILcdBounded) bounded).getBounds() : ALcdBounds.fromDomainObject(bounded);
      double x;
      double y;

      if ((x = bounds.getMinX()) < min_x) {
        min_x = x;
        min_x_index = index;
      }

      if ((y = bounds.getMinY()) < min_y) {
        min_y = y;
        min_y_index = index;
      }

      if ((x = x + bounds.getWidth()) > max_x) {
        max_x = x;
        max_x_index = index;
      }

      if ((y = y + bounds.getHeight()) > max_y) {
        max_y = y;
        max_y_index = index;
      }

    }

    int index_1;
    int index_2;

    // Seeds are the two objects at the extremes of the wider axis, provided distinct children hold
    // them. Otherwise the y extremes are used, and failing that the min-x and min-y holders.
    if ((max_x - min_x > max_y - min_y) && (min_x_index != max_x_index)) {
      index_1 = min_x_index;
      index_2 = max_x_index;
    } else if (min_y_index != max_y_index) {
      index_1 = min_y_index;
      index_2 = max_y_index;
    } else {
      // The same child, or none (-1), holds both minima. In that case that child swaps places with
      // aOtherNode's object and no redistribution happens. If both are -1, nothing moves.
      if (min_x_index == min_y_index) {
        if (min_x_index != -1) {
          aOtherNode.resetToChild(children[min_x_index]);
          children[min_x_index] = other_child;
          recomputeBounds();
        }

        return;
      }

      index_1 = min_x_index;
      index_2 = min_y_index;
    }

    // Saved because resetToChild drops childCount to 1 while the old slots still need to be
    // redistributed.
    int child_count = childCount;

    // The missing seed is the incoming object already in aOtherNode. The found seed becomes this
    // node's sole child, and children[0] moves into its slot so the loop from index 1 still visits
    // it.
    if (index_1 == -1) {
      Object child = children[index_2];
      children[index_2] = children[0];
      resetToChild(child);
    } else if (index_2 == -1) {
      Object child = children[index_1];
      children[index_1] = children[0];
      resetToChild(child);
    } else {
      // The incoming object takes slot index_1 so it is redistributed like any other child. Slot
      // index_2 receives children[0], which frees slot 0 for resetToChild(child_2).
      Object child_1 = children[index_1];
      children[index_1] = other_child;

      Object child_2 = children[index_2];
      children[index_2] = children[0];

      aOtherNode.resetToChild(child_1);
      resetToChild(child_2);
    }

    // Each remaining object goes to the node with the lower growth cost, and ties go to
    // aOtherNode. At each iteration childCount is at most index, so addChild only overwrites slots
    // that have already been read.
    for (int index = 1; index < child_count; ++index) {
      Object child = children[index];
      ILcdBounds child_bounds = (child instanceof ILcdBounded) ? ((ILcdBounded) child).getBounds() : ALcdBounds.fromDomainObject(child);

      if (extensionCost(bounds, child_bounds, aTempBounds) < extensionCost(aOtherNode.bounds, child_bounds, aTempBounds)) {
        addChild(child);
      } else {
        aOtherNode.addChild(child);
      }
    }

    // Nulls the slots left over beyond the new count.
    for (int index = childCount; index < child_count; ++index) {
      children[index] = null;
    }
  }

  // Cost of growing the first bounds to also cover the second, based on the fourth power of the half perimeter.
  private static double extensionCost(ILcdBounds aBoundsToBeExtended, ILcdBounds aBoundsToBeInserted, ILcd2DEditableBounds aTempBounds) {
    double old_w = aBoundsToBeExtended.getWidth();
    double old_h = aBoundsToBeExtended.getHeight();
    double old_min_x = aBoundsToBeExtended.getMinX();
    double old_min_y = aBoundsToBeExtended.getMinY();
    double old_max_x = old_min_x + old_w;
    double old_max_y = old_min_y + old_h;

    double add_min_x = aBoundsToBeInserted.getMinX();
    double add_min_y = aBoundsToBeInserted.getMinY();
    double add_max_x = add_min_x + aBoundsToBeInserted.getWidth();
    double add_max_y = add_min_y + aBoundsToBeInserted.getHeight();

    double min_x = (old_min_x < add_min_x) ? old_min_x : add_min_x;
    double min_y = (old_min_y < add_min_y) ? old_min_y : add_min_y;
    double max_x = (old_max_x > add_max_x) ? old_max_x : add_max_x;
    double max_y = (old_max_y > add_max_y) ? old_max_y : add_max_y;

    double new_w = max_x - min_x;
    double new_h = max_y - min_y;

    double old_cost = old_w + old_h;
    old_cost = old_cost * old_cost;
    old_cost = old_cost * old_cost;

    double new_cost = new_w + new_h;
    new_cost = new_cost * new_cost;
    new_cost = new_cost * new_cost;

    // Because the union is never smaller, an object already inside still costs 0.01 times
    // old_cost, which favours smaller nodes. For example, with old w+h=2 the old cost is 16 and a
    // contained insert costs 0.16.
    return 1.01 * new_cost - old_cost;
  }

  private static double sizeCost(ILcdBounds aBounds) {
    double cost = aBounds.getWidth() + aBounds.getHeight();
    cost = cost * cost;
    return cost * cost;
  }

  private void readObject(ObjectInputStream aObjectInputStream) throws IOException, ClassNotFoundException {
    aObjectInputStream.defaultReadObject();

    // Requires at least one child, because children[0] is used to create the bounds object that
    // recomputeBounds then fills.
    this.bounds = ALcdBounds.fromDomainObject(children[0]).cloneAs3DEditableBounds();
    recomputeBounds();
  }
}
