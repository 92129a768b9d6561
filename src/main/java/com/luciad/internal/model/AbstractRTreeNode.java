package com.luciad.internal.model;

import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * <p>
 * Abstract implementation of an R-tree node, which takes care of storing a list of children and keeps track of the bounds of
 * this node, as well as the bounds of its children.
 * </p>
 */
abstract class AbstractRTreeNode implements RTreeNode {

  /**
   * Transient, so readObject rebuilds it from the children after deserialization.
   */
  protected transient ILcd3DEditableBounds bounds;
  protected Object[] children;
  protected int size = 0;

  @Override
  public int getChildCount() {
    return size;
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * Resets this node so that the given object is its first and only child, and sets the bounds of this node
   * to the bounds of that object.
   */
  protected final void initWith(Object aBounded) {
    // Resets size but not the array slots; callers must overwrite or clear the stale entries past
    // the new size.
    size = 0;
    ILcdBounds childBounds = ALcdBounds.fromDomainObject(aBounded);
    bounds.move2D(childBounds.getMinX(), childBounds.getMinY());
    bounds.setWidth(childBounds.getWidth());
    bounds.setHeight(childBounds.getHeight());
    children[size++] = aBounded;
  }

  /**
   * Adds the given object to this node as one of the children
   * of this node.
   */
  protected final void addChild(Object aBounded) {
    bounds.setTo3DUnion(ALcdBounds.fromDomainObject(aBounded));
    children[size++] = aBounded;
  }

  /**
   * Recomputes the bounds of this node, based on the bounds of its children.
   */
  protected final void recomputeBounds() {
    if (size == 0) {
      return;
    }
    // Bounds are seeded from the first child rather than unioned into the old value, so shrinking
    // after a removal is reflected.
    ILcdBounds childBounds = ALcdBounds.fromDomainObject(children[0]);
    bounds.move2D(childBounds.getMinX(), childBounds.getMinY());
    bounds.setWidth(childBounds.getWidth());
    bounds.setHeight(childBounds.getHeight());
    for (int index = 1; index < size; index++) {
      bounds.setTo3DUnion(ALcdBounds.fromDomainObject(children[index]));
    }
  }


  /**
   * Chooses the best subtree (child) for the insertion of the given object, from the given array of children.
   * The integer value that is returned is the index in the array of children of the best subtree.
   * <br>
   * Note that this method is called only for internal nodes.
   */
  protected int chooseSubtree(RTreeNode[] aBoundedArray, int aBoundedArrayCount, Object aBounded, ILcd2DEditableBounds aTempBounds) {
    // With a single child there is nothing to compare.
    if (aBoundedArrayCount == 1) {
      return 0;
    }
    int best_index = 0;
    double min_extension_cost = Double.MAX_VALUE;
    int min_child_count = Integer.MAX_VALUE;
    ILcdBounds inserted_bounds = ALcdBounds.fromDomainObject(aBounded);
    for (int index = 0; index < aBoundedArrayCount; index++) {
      RTreeNode node = aBoundedArray[index];
      double extension_cost = extensionCost(node.getBounds(), inserted_bounds, aTempBounds);
      int child_count = node.getChildCount();
      // Ties on extension cost go to the child with fewer entries, which keeps the tree more
      // balanced.
      if (extension_cost < min_extension_cost || extension_cost == min_extension_cost &&
                                                 child_count < min_child_count) {
        min_extension_cost = extension_cost;
        min_child_count = child_count;
        best_index = index;
      }
    }
    return best_index;
  }

  /**
   * Splits the array of children among this instance and the given node with a linear algorithm.
   */
  protected void split(AbstractRTreeNode aOtherNode, ILcd2DEditableBounds aTempBounds) {
    Object[] other_children = aOtherNode.children;
    // The other node holds exactly one child, the entry that overflowed this node; it joins the
    // extreme search as the starting reference with index -1.
    Object other_child = other_children[0];
    ILcdBounds other_bounds = other_child instanceof ILcdBounded ?
                              ((ILcdBounded) other_child).getBounds() :
                              ALcdBounds.fromDomainObject(other_child);
    double min_x = other_bounds.getMinX();
    double min_y = other_bounds.getMinY();
    double max_x = min_x + other_bounds.getWidth();
    double max_y = min_y + other_bounds.getHeight();
    int min_x_index = -1;
    int min_y_index = -1;
    int max_x_index = -1;
    int max_y_index = -1;
    for (int index = 0; index < size; index++) {
      Object bounded = children[index];
      ILcdBounds childBounds = bounded instanceof ILcdBounded ?
                               ((ILcdBounded) bounded).getBounds() :
                               ALcdBounds.fromDomainObject(bounded);
      double x = childBounds.getMinX();
      if (x < min_x) {
        min_x = x;
        min_x_index = index;
      }
      double y = childBounds.getMinY();
      if (y < min_y) {
        min_y = y;
        min_y_index = index;
      }
      x += childBounds.getWidth();
      if (x > max_x) {
        max_x = x;
        max_x_index = index;
      }
      y += childBounds.getHeight();
      if (y > max_y) {
        max_y = y;
        max_y_index = index;
      }
    }
    int index1;
    int index2;
    // Seeds are the two children that are farthest apart along the wider axis; when one axis gives
    // a single index, the other axis is tried, then a mix of both.
    if (max_x - min_x > max_y - min_y && min_x_index != max_x_index) {
      index1 = min_x_index;
      index2 = max_x_index;
    }
    else if (min_y_index != max_y_index) {
      index1 = min_y_index;
      index2 = max_y_index;
    }
    else if (min_x_index != min_y_index) {
      index1 = min_x_index;
      index2 = min_y_index;
    }
    else {
      // No two distinct seeds exist: if one child is more extreme than the overflowing entry, it
      // is swapped with that entry so the other node holds it; otherwise nothing moves and the
      // other node keeps only the new entry.
      if (min_x_index != -1) {
        aOtherNode.initWith(children[min_x_index]);
        children[min_x_index] = other_child;
        recomputeBounds();
      }
      return;
    }
    int child_count = size;
    // An index of -1 stands for the overflowing entry, which already seeds the other node, so only
    // this node is reseeded; slot 0 is moved into the seed's slot because initWith overwrites slot
    // 0.
    if (index1 == -1) {
      Object child = children[index2];
      children[index2] = children[0];
      initWith(child);
    }
    else if (index2 == -1) {
      Object child = children[index1];
      children[index1] = children[0];
      initWith(child);
    }
    else {
      // Both seeds come from this node: the overflowing entry takes the first seed's slot, and
      // slot 0 moves to the second seed's slot before both nodes are reseeded.
      Object child1 = children[index1];
      children[index1] = other_child;
      Object child2 = children[index2];
      children[index2] = children[0];
      aOtherNode.initWith(child1);
      initWith(child2);
    }
    // Slot 0 now holds this node's seed, so redistribution starts at 1; the loop reads slots ahead
    // of the ones addChild writes, so no entry is lost.
    for (int index = 1; index < child_count; index++) {
      Object child = children[index];
      ILcdBounds childBounds = child instanceof ILcdBounded ?
                               ((ILcdBounded) child).getBounds() :
                               ALcdBounds.fromDomainObject(child);
      if (extensionCost(bounds, childBounds, aTempBounds) < extensionCost(aOtherNode.bounds, childBounds, aTempBounds)) {
        addChild(child);
      }
      else {
        aOtherNode.addChild(child);
      }
    }
    // Clears the slots left over from before the split so they hold no stale references.
    for (int index = size; index < child_count; index++) {
      children[index] = null;
    }
  }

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
    double min_x = old_min_x < add_min_x ?
                   old_min_x :
                   add_min_x;
    double min_y = old_min_y < add_min_y ?
                   old_min_y :
                   add_min_y;
    double max_x = old_max_x > add_max_x ?
                   old_max_x :
                   add_max_x;
    double max_y = old_max_y > add_max_y ?
                   old_max_y :
                   add_max_y;
    double new_w = max_x - min_x;
    double new_h = max_y - min_y;
    // The cost is the fourth power of the half perimeter. For example, a 1x1 box has cost 16;
    // growing it to 2x1 gives 81*1.01-16 = 65.81.
    double old_cost = old_w + old_h;
    old_cost *= old_cost;
    old_cost *= old_cost;
    double new_cost = new_w + new_h;
    new_cost *= new_cost;
    new_cost *= new_cost;
    // The 1.01 factor makes the cost positive even when the bounds do not grow, so larger nodes
    // still cost more.
    return 1.01*new_cost - old_cost;
  }

  private void readObject(ObjectInputStream aObjectInputStream) throws IOException, ClassNotFoundException {
    aObjectInputStream.defaultReadObject();
    // Needs at least one child; the clone only gives a bounds object of the right type, and
    // recomputeBounds then sets its value.
    bounds = ALcdBounds.fromDomainObject(children[0]).cloneAs3DEditableBounds();
    recomputeBounds();
  }

}
