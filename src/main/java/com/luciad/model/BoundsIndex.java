/*
 * Stores domain objects in a binary tree of boxes: each node's two children split its box in half
 * along its width or its height, and an inserted object sinks to the deepest node whose box
 * contains its bounds, up to a depth limit. insert descends from a node, while findNodeFor grows
 * the tree upward with larger parents when an object falls outside the current box. remove,
 * contains, elements and the applyOn traversals walk the same structure. The traversals skip nodes
 * and objects below given minimum sizes and count the objects a callback accepts; a callback
 * returning false ends the walk by throwing the shared static InterruptedException.
 */
package com.luciad.model;

import com.luciad.shape.AbstractBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.NullEnumeration;
import com.luciad.util.enumeration.PairEnumeration;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

final class BoundsIndex implements Serializable {
  // Thrown to abort a traversal when the applicable returns false
  private static final InterruptedException abortException = new InterruptedException();

  private static final Logger logger = LoggerFactory.getLogger(BoundsIndex.class);
  /**
   * True when the children split this node into left and right halves along X, false for lower and
   * upper halves along Y; the one-argument constructor picks the longer side, so a 10x4 box splits
   * along its width.
   */
  private boolean splitAlongWidth;
  private ILcdBounds fBounds;
  /**
   * Objects held by this node itself: those that fit here but in neither child, those stopped by
   * the depth limit, or those added with add. Null until the first one arrives.
   */
  private Vector objects;
  /**
   * Covers the lower half along the split axis; in a parent made by createParentFor it is the old
   * node when growth went right or up. Null until needed.
   */
  private BoundsIndex firstChild;
  private BoundsIndex secondChild;

  public BoundsIndex(ILcdBounds aBounds) {
    this(aBounds, aBounds.getWidth() > aBounds.getHeight(), null, null);
  }

  public BoundsIndex(ILcdBounds aBounds, boolean aSplitAlongWidth, BoundsIndex aFirstChild, BoundsIndex aSecondChild) {
    fBounds = aBounds;
    splitAlongWidth = aSplitAlongWidth;
    firstChild = aFirstChild;
    secondChild = aSecondChild;
  }

  public void clear() {
    firstChild = null;
    secondChild = null;
    objects = null;
  }

  /**
   * Example: a node at (0,0) of size 10x4 splitting along its width gives (0,0) 5x4 for the left
   * half and (5,0) 5x4 for the right one.
   */
  private ILcdBounds halfBounds(boolean aLeftBounds) {
    ILcd2DEditableBounds result = fBounds.cloneAs3DEditableBounds();
    if (splitAlongWidth) {
      result.setWidth(0.5*fBounds.getWidth());
      if (!aLeftBounds) {
        result.move2D(fBounds.getLocation().getX() + 0.5*fBounds.getWidth(), fBounds.getLocation().getY());
      }
    } else {
      result.setHeight(0.5*fBounds.getHeight());
      if (!aLeftBounds) {
        result.move2D(fBounds.getLocation().getX(), fBounds.getLocation().getY() + 0.5*fBounds.getHeight());
      }
    }
    return result;
  }

  /**
   * Doubles the box along one axis; on the negative side the origin first moves back by one full
   * size, so this node's box becomes the upper half. Example: x=0, w=10 grown to the left gives
   * x=-10, w=20.
   */
  private ILcdBounds expandedBounds(boolean aWidth, boolean aLeftBounds) {
    ILcd2DEditableBounds result = fBounds.cloneAs3DEditableBounds();
    if (aWidth) {
      if (!aLeftBounds) {
        result.move2D(fBounds.getLocation().getX() - fBounds.getWidth(), fBounds.getLocation().getY());
      }
      result.setWidth(2*fBounds.getWidth());
    } else {
      if (!aLeftBounds) {
        result.move2D(fBounds.getLocation().getX(), fBounds.getLocation().getY() - fBounds.getHeight());
      }
      result.setHeight(2*fBounds.getHeight());
    }
    return result;
  }

  private BoundsIndex createHalfChild(boolean aLeftBounds) {
    return new BoundsIndex(halfBounds(aLeftBounds));
  }

  private BoundsIndex createExpandedNode(boolean aWidth, boolean aLeftBounds, BoundsIndex aFirstChild, BoundsIndex aSecondChild) {
    return new BoundsIndex(expandedBounds(aWidth, aLeftBounds), aWidth, aFirstChild, aSecondChild);
  }

  // Creates a parent node of twice this node's size, extended towards aBounds

  private BoundsIndex createParentFor(ILcdBounds aBounds) {
    BoundsIndex result;
    // True when the node is taller than it is wide; widening is then chosen even if the object
    // lies outside on both axes.
    boolean largerWidth = fBounds.getWidth() < fBounds.getHeight();
    boolean outsideWidth = aBounds.getLocation().getX() < fBounds.getLocation().getX() || aBounds.getLocation().getX() + aBounds.getWidth() > fBounds.getLocation().getX() + fBounds.getWidth();
    boolean outsideHeight = aBounds.getLocation().getY() < fBounds.getLocation().getY() || aBounds.getLocation().getY() + aBounds.getHeight() > fBounds.getLocation().getY() + fBounds.getHeight();
    // Width grows only if the object sticks out horizontally and either the node is taller than
    // wide or the object fits vertically. Example: a 10x10 node at (0,0) and an object at x=12
    // stick out only horizontally, so the width grows to the right.
    boolean expandWidth = outsideWidth && (largerWidth || !outsideHeight);
    boolean expandPositive;
    if (expandWidth) {
      expandPositive = !(aBounds.getLocation().getX() < fBounds.getLocation().getX());
    } else {
      expandPositive = !(aBounds.getLocation().getY() < fBounds.getLocation().getY());
    }

    if (logger.isDebugEnabled()) {
      logger.debug("Creating a parent for node [" + fBounds.getLocation().getX() + "," + fBounds.getLocation().getY() + "," + fBounds.getWidth() + "," + fBounds.getHeight() + "]");
      logger.debug("--> Expansion: " + (expandWidth ? (expandPositive ? "right" : "left") : (expandPositive ? "up" : "down")));
    }

    // Growing right or up makes this node the first child of the new parent; growing left or down
    // makes it the second child. This matches halfBounds: for a parent at x=-10 with w=20, the
    // second half starts at x=0.
    if (expandPositive) {
      result = createExpandedNode(expandWidth, expandPositive, this, null);
    } else {
      result = createExpandedNode(expandWidth, expandPositive, null, this);
    }

    if (logger.isDebugEnabled()) {
      logger.debug("--> Resulting parent node  [" + result.fBounds.getLocation().getX() + "," + result.fBounds.getLocation().getY() + "," + result.fBounds.getWidth() + "," + result.fBounds.getHeight() + "]");
    }

    return result;
  }

  /**
   * Climbs upward by creating ever larger parents until one contains aBounds. The returned node is
   * the top of that new chain, and this node keeps no link to it, so only the returned node
   * reaches the whole tree.
   */
  BoundsIndex findNodeFor(ILcdBounds aBounds) {
    // Uh-Oh, we have to overextend...
    if (!fBounds.contains2D(aBounds)) {
      if (logger.isDebugEnabled()) {
        logger.debug("Bounded object [" + aBounds.getLocation().getX() + "," + aBounds.getLocation().getY() + "," + aBounds.getWidth() + "," + aBounds.getHeight() + "] not within tree bounds");
      }
      BoundsIndex parent = createParentFor(aBounds);
      // A node whose size along the growth axis is zero doubles to zero, so the parent is no
      // larger; without this check the recursion would never end. This node is then returned even
      // though it does not contain aBounds.
      if (parent.fBounds.getWidth() <= fBounds.getWidth() && parent.fBounds.getHeight() <= fBounds.getHeight()) {
        return this; // didn't expand, box too small
      }
      return parent.findNodeFor(aBounds);
    } else {
      return this;
    }
  }

  /**
   * Descends at most aLevel levels, trying the first half before the second. An object that fits
   * neither half, or that reaches level 0, stays in this node's objects. The method returns false
   * only when this node's box does not contain the object.
   */
  public boolean insert(Object aDomainObj, int aLevel) {
    if (!fBounds.contains2D(AbstractBounds.fromDomainObject(aDomainObj))) {
      return false;
    }

    if (aLevel > 0) {
      if (firstChild == null) {
        // The child is created before the fit test, so an insert can leave an empty child behind.
        firstChild = createHalfChild(true);
      }
      if (firstChild.insert(aDomainObj, aLevel - 1)) {
        return true;
      }

      if (secondChild == null) {
        secondChild = createHalfChild(false);
      }
      if (secondChild.insert(aDomainObj, aLevel - 1)) {
        return true;
      }

    }
    if (objects == null) {
      objects = new Vector();
    }
    objects.addElement(aDomainObj);
    return true;
  }

  /**
   * Adds straight to this node, with no bounds check and no descent.
   */
  public void add(Object aDomainObj) {
    if (objects == null) {
      objects = new Vector();
    }
    objects.addElement(aDomainObj);
  }

  /**
   * With aIgnoreBounds the whole subtree is searched, which still finds an object whose bounds
   * changed since insertion; otherwise branches whose box does not contain the object are skipped.
   * Only the first match found is removed.
   */
  public boolean remove(Object aDomainObj, boolean aIgnoreBounds) {
    if (aIgnoreBounds || fBounds.contains2D(AbstractBounds.fromDomainObject(aDomainObj))) {
      if (firstChild != null && firstChild.remove(aDomainObj, aIgnoreBounds)) {
        return true;
      }
      if (secondChild != null && secondChild.remove(aDomainObj, aIgnoreBounds)) {
        return true;
      }
      if (objects != null) {
        return objects.removeElement(aDomainObj);
      }
    }
    return false;
  }

  /**
   * Prunes by bounds the same way remove does without aIgnoreBounds, so an object whose bounds
   * moved after insertion may not be found.
   */
  public boolean contains(Object aDomainObj) {
    ILcdBounds bounds = AbstractBounds.fromDomainObject(aDomainObj);
    if (fBounds.contains2D(bounds)) {
      if (firstChild != null && firstChild.contains(aDomainObj)) {
        return true;
      }
      if (secondChild != null && secondChild.contains(aDomainObj)) {
        return true;
      }
      if (objects != null) {
        return objects.contains(aDomainObj);
      }
    }
    return false;
  }

  public Enumeration elements() {
    Enumeration result = (objects != null) ? objects.elements() : NullEnumeration.getInstance();
    if (firstChild != null) {
      result = new PairEnumeration(result, firstChild.elements());
    }
    if (secondChild != null) {
      result = new PairEnumeration(result, secondChild.elements());
    }
    return result;
  }

  /**
   * Visits this node and its subtree unless the node is smaller than both minimums. Children are
   * halves, so once a node fails this test its descendants would fail it too. Returns how many
   * objects the function accepted.
   */
  public int applyOn(ILcdFunction aApplicable, double aMinWidth, double aMinHeight, boolean aReportAll) throws InterruptedException {
    int result = 0;
    if (aReportAll || (fBounds.getWidth() >= aMinWidth || fBounds.getHeight() >= aMinHeight)) {
      result += applyOnObjects(null, false, aApplicable, aMinWidth, aMinHeight, aReportAll);
      if (firstChild != null) {
        result += firstChild.applyOn(aApplicable, aMinWidth, aMinHeight, aReportAll);
      }
      if (secondChild != null) {
        result += secondChild.applyOn(aApplicable, aMinWidth, aMinHeight, aReportAll);
      }
    }
    return result;
  }

  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aCheckInteraction, ILcdFunction aApplicable, double aWidth, double aHeight, double aMinWidth, double aMinHeight, boolean aReportAll) throws InterruptedException {
    // A node lying wholly inside the query box needs no interaction tests, so applyOn walks its
    // whole subtree instead.
    if (aBounds.contains2D(fBounds)) {
      return applyOn(aApplicable, aMinWidth, aMinHeight, aReportAll);
    }

    int result = 0;
    // A node that misses the query box is skipped together with its subtree; the objects stored
    // here are still tested one by one.
    if ((aReportAll || fBounds.getWidth() >= aMinWidth || fBounds.getHeight() >= aMinHeight) &&
        fBounds.interacts2D(aBounds)) {
      result += applyOnObjects(aBounds, aCheckInteraction, aApplicable, aMinWidth, aMinHeight, aReportAll);
      if (firstChild != null) {
        result += firstChild.applyOnInteract2DBounds(aBounds, aCheckInteraction, aApplicable, aWidth, aHeight, aMinWidth, aMinHeight, aReportAll);
      }
      if (secondChild != null) {
        result += secondChild.applyOnInteract2DBounds(aBounds, aCheckInteraction, aApplicable, aWidth, aHeight, aMinWidth, aMinHeight, aReportAll);
      }
    }
    return result;
  }

  /**
   * Counts the objects the function accepted; the first false return throws the shared
   * abortException, which leaves every enclosing traversal call.
   */
  private int applyOnObjects(ILcdBounds aBounds, boolean aCheckInteraction, ILcdFunction aApplicable, double aMinWidth, double aMinHeight, boolean aReportAll) throws InterruptedException {
    int result = 0;
    if (objects != null) {
      for (int i = 0, lSize = objects.size(); i < lSize; i++) {
        Object o = objects.elementAt(i);
        ILcdBounds currentBounds = AbstractBounds.fromDomainObject(o);

        double width;
        double height;
        // An object passes if either size reaches its minimum, or, with aReportAll, if it is a 0x0
        // point; when aCheckInteraction is set it must also touch aBounds. Example: with 1x1
        // minimums, a 0.5x2 object passes on its height, while a point passes only with
        // aReportAll.
        if (((width = currentBounds.getWidth()) >= aMinWidth ||
             (height = currentBounds.getHeight()) >= aMinHeight ||
             aReportAll && width == 0 && height == 0) &&
            (!aCheckInteraction ||
             currentBounds.interacts2D(aBounds))) {
          if (aApplicable.applyOn(o)) {
            ++result;
          } else {
            throw abortException;
          }
        }
      }
    }
    return result;
  }
}
