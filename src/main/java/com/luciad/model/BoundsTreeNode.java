/*
 * Forms a binary spatial tree over objects with 2D bounds: each node covers a rectangle and splits
 * it in half, left/right or bottom/top, into two lazily created children. insert pushes an object
 * down into the first child rectangle that fully contains it, to at most aMaxDepth levels, and
 * stores it at the node where it stops. growToContain builds parent nodes of doubled size above
 * the current node until an object fits. The traversal methods prune subtrees by node bounds and
 * size, call a function on matching stored objects, return how many were visited, and stop by
 * throwing when the function returns false.
 */
package com.luciad.model;

import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.Serializable;
import java.util.Vector;

final class BoundsTreeNode implements Serializable {

  //Note: currently only 2D bounds are taken into account!
  
  private static final InterruptedException abortException = new InterruptedException();

  /**
   * Rectangle covered by this node; objects placed by insert lie inside it.
   */
  private ILcdBounds fBounds;
  private BoundsTreeNode bottomOrLeftChild;
  private BoundsTreeNode topOrRightChild;
  /**
   * True when the node is split by a vertical line into left and right halves, false for bottom
   * and top halves.
   */
  private boolean verticalBorder;
  /**
   * Objects stored at this node itself; null until the first one is stored.
   */
  private Vector elements;
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(BoundsTreeNode.class);

  public BoundsTreeNode(
      ILcdBounds aBounds
      ) {
    // The split runs across the longer side, so a 10 by 4 node gets a vertical border and two 5 by
    // 4 halves.
    this(aBounds, aBounds.getWidth() > aBounds.getHeight(), null, null);
  }

  public BoundsTreeNode(
      ILcdBounds aBounds,
      boolean aVerticalBorder,
      BoundsTreeNode aChild1,
      BoundsTreeNode aChild2
      ) {
    fBounds = aBounds;
    verticalBorder = aVerticalBorder;
    bottomOrLeftChild = aChild1;
    topOrRightChild = aChild2;
  }
  
  /**
   * For a node at x=0 with width 10 and a vertical border, the left half is x=0, width 5, and the
   * right half is moved to x=5.
   */
  private ILcdBounds childBounds(boolean aBottomOrLeftChild) {
    ILcd2DEditableBounds bounds = fBounds.cloneAs2DEditableBounds();
    if (verticalBorder) {
      bounds.setWidth(0.5 * fBounds.getWidth());
      if (!aBottomOrLeftChild){
       bounds.move2D(fBounds.getLocation().getX() + 0.5 * fBounds.getWidth(), fBounds.getLocation().getY());
      }
    }
    else {
      bounds.setHeight(0.5 * fBounds.getHeight());
      if (!aBottomOrLeftChild){
       bounds.move2D(fBounds.getLocation().getX(), fBounds.getLocation().getY() + 0.5 * fBounds.getHeight());
      }
    }
    return bounds;
  }

  /**
   * When this node is to become the right or top half, the doubled rectangle starts one width or
   * height earlier, so a node at x=0, width 10 becomes x=-10, width 20 with this node as its right
   * half.
   */
  private ILcdBounds expandedBounds(boolean aVerticalBorder, boolean aBottomOrLeftChild) {
    ILcd2DEditableBounds bounds = fBounds.cloneAs2DEditableBounds();
    if (aVerticalBorder) {
      if (!aBottomOrLeftChild){
       bounds.move2D(fBounds.getLocation().getX() - fBounds.getWidth(), fBounds.getLocation().getY());
      }
      bounds.setWidth(2 * fBounds.getWidth());
    }
    else {
      if (!aBottomOrLeftChild){
        bounds.move2D(fBounds.getLocation().getX(), fBounds.getLocation().getY() - fBounds.getHeight());
      }
      bounds.setHeight(2 * fBounds.getHeight());
    }
    return bounds;
  }

  private BoundsTreeNode createChild(boolean aBottomOrLeftChild) {
    return new BoundsTreeNode(childBounds (aBottomOrLeftChild));
  }

  private BoundsTreeNode createParent(boolean aVerticalBorder, boolean aBottomOrLeftChild,
                                      BoundsTreeNode aChild1, BoundsTreeNode aChild2) {
    // The parent is split along the expansion axis, so one of its halves coincides exactly with
    // this node's rectangle.
    return new BoundsTreeNode(expandedBounds(aVerticalBorder, aBottomOrLeftChild), aVerticalBorder,
                              aChild1, aChild2);
  }

  private BoundsTreeNode expandToInclude(ILcdBounds aBounds) {
    // A node narrower than it is tall prefers to grow sideways, which keeps nodes close to square.
    boolean vertical_border_preferred = fBounds.getWidth() < fBounds.getHeight();

    boolean vertical_border_useful =
        aBounds.getLocation().getX() < fBounds.getLocation().getX() ||
        aBounds.getLocation().getX() + aBounds.getWidth() >
        fBounds.getLocation().getX() + fBounds.getWidth();
    boolean horizontal_border_useful =
        aBounds.getLocation().getY() < fBounds.getLocation().getY() ||
        aBounds.getLocation().getY() + aBounds.getHeight() >
        fBounds.getLocation().getY() + fBounds.getHeight();

    // Widening is chosen when it helps and either is preferred or growing up or down would not
    // help.
    boolean vertical_border = vertical_border_useful &&
        (vertical_border_preferred || !horizontal_border_useful);

    // This node stays the left or bottom half unless the target sticks out on the left or below; a
    // target sticking out on both sides is reached over several rounds of growToContain.
    boolean bottom_or_left_child = vertical_border ?
        !(aBounds.getLocation ().getX() < fBounds.getLocation ().getX()) :
        !(aBounds.getLocation ().getY() < fBounds.getLocation ().getY());

    if (sLogger.isDebugEnabled()) {
      sLogger.debug(
          "Creating a parent for node [" +
          fBounds.getLocation().getX() + "," +
          fBounds.getLocation().getY() + "," +
          fBounds.getWidth() + "," +
          fBounds.getHeight() +
          "]");
      sLogger.debug("--> Expansion: " +
          (vertical_border ? (
              bottom_or_left_child ? "right" : "left")
                   : (
              bottom_or_left_child ? "up" : "down")));
    }
    // The new parent holds only this node; its other half is created later by insert.
    BoundsTreeNode parent = bottom_or_left_child ?
        createParent(vertical_border, bottom_or_left_child, this, null) :
        createParent(vertical_border, bottom_or_left_child, null, this);
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("--> Resulting parent node  [" +
          parent.fBounds.getLocation().getX() + "," +
          parent.fBounds.getLocation().getY() + "," +
          parent.fBounds.getWidth() + "," +
          parent.fBounds.getHeight() +
          "]");
    }
    return parent;
  }

  BoundsTreeNode growToContain(ILcdBounds aBounds) {

    BoundsTreeNode result = this;

    // Each round doubles the rectangle along one axis.
    while (!result.fBounds.contains2D(aBounds)) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Bounded object [" +
                                    aBounds.getLocation().getX() + "," +
                                    aBounds.getLocation().getY() + "," +
                                    aBounds.getWidth() + "," +
                                    aBounds.getHeight() +
                                    "] not within tree bounds");
      }

      BoundsTreeNode parent = result.expandToInclude(aBounds);
      // When doubling gives no larger rectangle, as with a node of zero width and height, the loop
      // stops instead of running forever and returns a node that may still not contain aBounds.
      if ((
          parent.fBounds.getWidth() <= result.fBounds.getWidth()) &&
          (parent.fBounds.getHeight() <= result.fBounds.getHeight())) {
        break;
      }
      result = parent;
    }

    return result;
  }
  
  /**
   * Returns false only when the object's bounds are outside this node; with aMaxDepth 0, or when
   * the object fits neither child (for example because it straddles the split), it is stored here.
   */
  public boolean insert(Object aBounded, int aMaxDepth) {

    if (!fBounds.contains2D(ALcdBounds.fromDomainObject(aBounded))) {
      return false;
    }

    if (aMaxDepth > 0) { // Sub-dividing the tree

      // The left child is created on the first insert with depth left, even if the object then
      // fits only the right child or neither.
      if (bottomOrLeftChild == null) {
        bottomOrLeftChild = createChild(true);
      }
      if (bottomOrLeftChild.insert(aBounded, aMaxDepth - 1)) {
        return true;
      }

      if (topOrRightChild == null) {
        topOrRightChild = createChild(false);
      }
      if (topOrRightChild.insert(aBounded, aMaxDepth - 1)) {
        return true;
      }
    }

    if (elements == null) {
      elements = new Vector();
    }
    elements.addElement(aBounded);

    return true;
  }

  /**
   * Stores the object here without checking bounds or descending into children.
   */
  public void add(Object aBounded) {
    // This method just adds the object to the list of objects owned by this node.
    if (elements == null) {
      elements = new Vector();
    }
    elements.addElement(aBounded);
  }

  public boolean remove(Object aBounded, boolean aIgnoreBounds) {
    // With aIgnoreBounds the subtree is searched without pruning, so an object is still found
    // after its bounds moved outside the node that stores it.
    if (!aIgnoreBounds && !fBounds.contains2D(ALcdBounds.fromDomainObject(aBounded))) {
      return false;
    }
    else {
      if (bottomOrLeftChild != null && bottomOrLeftChild.remove(aBounded, aIgnoreBounds)) {
        return true;
      }
      if (topOrRightChild != null && topOrRightChild.remove(aBounded, aIgnoreBounds)) {
        return true;
      }
      else if (elements != null) {
        // removeElement drops the first equal element and reports whether one was found.
        return elements.removeElement(aBounded);
      }
    }

    return false;
  }

  public boolean contains(Object aBounded) {
    ILcdBounds bounds = ALcdBounds.fromDomainObject(aBounded);
    // Prunes by the object's current bounds, so an object placed by insert is found only while
    // those bounds still lie in the node that stores it.
    if (!fBounds.contains2D(bounds)) {
      return false;
    }
    else if (bottomOrLeftChild != null && bottomOrLeftChild.contains(aBounded)) {
      return true;
    }
    else if (topOrRightChild != null && topOrRightChild.contains(aBounded)) {
      return true;
    }
    else if (elements != null) {
      return elements.contains(aBounded);
    }
    else {
      return false;
    }
  }

  public int applyOnAll(ILcdFunction aFunctionToApply,
                        double aMinSizeX, double aMinSizeY, boolean aIncludePoints
                        )
      throws InterruptedException
  {
    // Just a special case of applyOnInteract2DBounds
    int count = 0;
    // A subtree is skipped when the node is narrower than aMinSizeX and lower than aMinSizeY and
    // points are not wanted; objects placed there by insert are no larger than the node, so none
    // could pass the element size test.
    if (aIncludePoints || (
        (fBounds.getWidth() >= aMinSizeX) ||
        (fBounds.getHeight() >= aMinSizeY))) {
      // Null bounds with strict overlap off means no per-element overlap test is made.
      count += applyOnOwnElements (null, false, aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints);
      if (bottomOrLeftChild != null) {
        count += bottomOrLeftChild.applyOnAll(aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints);
      }
      if (topOrRightChild != null) {
        count += topOrRightChild.applyOnAll(aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints);
      }
    }
    return count;
  }

  public int applyOnInteract2DBounds(
      ILcdBounds aBounds, boolean aStrictOverlap,
      ILcdFunction aFunctionToApply,
      double aPrecisionX, double aPrecisionY,
      double aMinSizeX, double aMinSizeY, boolean aIncludePoints)
      throws InterruptedException
  {
    // If the query rectangle covers the whole node, each object placed there by insert lies inside
    // it and so interacts, and the per-element overlap test is skipped.
    if (aBounds.contains2D(fBounds)) {
      return applyOnAll(aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints);
    }

    int count = 0;
    if ((aIncludePoints || (
        (fBounds.getWidth() >= aMinSizeX) ||
        (fBounds.getHeight() >= aMinSizeY))) &&
        fBounds.interacts2D(aBounds)) {

      // Without aStrictOverlap, every size-matching object of an interacting node is passed, even
      // if its own bounds miss aBounds.
      count += applyOnOwnElements (aBounds, aStrictOverlap, aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints);
      if (bottomOrLeftChild != null) {
        count +=
            bottomOrLeftChild.applyOnInteract2DBounds(aBounds, aStrictOverlap, aFunctionToApply,
                                                      aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
      }
      if (topOrRightChild != null) {
        count +=
            topOrRightChild.applyOnInteract2DBounds(aBounds, aStrictOverlap, aFunctionToApply,
                                                    aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
      }
    }

    return count;
  }

  private int applyOnOwnElements (
      ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply,
      double aMinSizeX, double aMinSizeY, boolean aIncludePoints
                         )
  throws InterruptedException
  {
    int count = 0;
    if (elements != null) {
      double width, height;
      int element_count = elements.size();
      for (int index = 0; index < element_count; index++) {
        Object bounded = elements.elementAt(index);
        ILcdBounds bounds = ALcdBounds.fromDomainObject(bounded);

        // An object passes if it is wide enough or tall enough, or is a point with zero width and
        // height while points are wanted; with minimum sizes 1 and 1, a 0.5 by 3 object passes on
        // height.
        if (((width = bounds.getWidth()) >= aMinSizeX) ||
            ((height = bounds.getHeight()) >= aMinSizeY) ||
            (aIncludePoints && (width == 0) && (height == 0))) {
          if (!aStrictOverlap || bounds.interacts2D(aBounds)) {
            if (!aFunctionToApply.applyOn(bounded)) {
              // Returning false from the function aborts the whole traversal: the exception
              // propagates out of every recursive call, and the partial count is not returned.
              throw abortException;
            }
            count++;
          }
        }
      }
    }
    return count;
  }
}
