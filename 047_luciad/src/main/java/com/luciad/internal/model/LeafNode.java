package com.luciad.internal.model;

import com.luciad.shape.AbstractBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;

import java.util.Enumeration;

/**
 * Leaf of the spatial tree. It holds up to 20 domain objects in children, and its bounds cover all
 * of them.
 */
final class LeafNode extends SpatialNode implements SpatialNode2 {
  /**
   * Creates a new leaf node containing one element
   */
  public LeafNode(Object element) {
    // Fixed capacity of 20. A full leaf splits into a sibling instead of growing the array.
    children = new Object[20];
    // The element's bounds are cloned so that later include2D calls extend a copy, not the
    // element's own bounds.
    bounds = AbstractBounds.fromDomainObject(element).cloneAs3DEditableBounds();
    children[childCount++] = element;
  }

  /**
   * Adds an element in this node and its subtree.
   */
  @Override
  public SpatialNode2 add(Object element, ILcd2DEditableBounds tmpBounds) {
    if (childCount < children.length) { // normal case: there is place to add another child
      children[childCount++] = element;
      bounds.include2D(AbstractBounds.fromDomainObject(element));
      return null;
    } else { // if this node is full, a new sibling node is created
      // The new element starts the sibling. splitChildren then moves some of this leaf's children
      // over, and the sibling is returned for the parent to store.
      LeafNode sibling = new LeafNode(element);
      splitChildren(sibling, tmpBounds); // move some children to the new sibling node
      return sibling;
    }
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
    if (force || childCount <= 1 ||                          // we force removal, or there may be bounds mismatches, or we remove the last element
        bounds.interacts2D(AbstractBounds.fromDomainObject(elementToFind))) { // the bounds of this node and this leaf are technically not guaranteed to match
      for (int i = 0; i < childCount; i++) {
        if (children[i].equals(elementToFind)) {
          children[i--] = children[--childCount]; // remove the element, move the last child of this leaf to the position left open by the previous child
          children[childCount] = null; // mark the position to be free for the garbage collector
          // Removal can shrink the covered area, so the bounds are rebuilt from the remaining
          // children.
          recomputeBounds();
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
  public boolean contains(Object elementToFind) {
    // Uses full containment, unlike remove, which only needs interaction. An element whose bounds
    // moved outside this leaf is reported as absent.
    if (bounds.contains2D(AbstractBounds.fromDomainObject(elementToFind))) { // use bounds to reject quickly if not found
      for (int i = 0; i < childCount; i++) {
        if (children[i].equals(elementToFind)) {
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
    return new LeafEnumeration(this);
  }

  /**
   * Applies a function to the elements in this node.
   */
  @Override
  public int applyOnElements(ILcdFunction function, double minWidthThreshold, double minHeightThreshold, boolean zeroBoundsNotFiltered) {
    int count = 0;
    // Node-level filter: the whole leaf is skipped when it is smaller than both thresholds, unless
    // it has at most one child or zero-size elements must be kept.
    if (childCount <= 1 || zeroBoundsNotFiltered ||
        bounds.getWidth() >= minWidthThreshold || bounds.getHeight() >= minHeightThreshold) {
      for (int i = 0; i < childCount; i++) {
        Object child = children[i];
        // Boundable children report their bounds directly; any other child goes through
        // fromDomainObject.
        ILcdBounds b = child instanceof ILcdBounded ? ((ILcdBounded) child).getBounds() : AbstractBounds.fromDomainObject(child);
        double w, h;
        // An element passes if it meets either threshold, or if it has zero width and height while
        // zeroBoundsNotFiltered is set.
        if ((w = b.getWidth()) >= minWidthThreshold || (h = b.getHeight()) >= minHeightThreshold ||
            zeroBoundsNotFiltered && w == 0 && h == 0) { // test on applicable with bounds
          count++;
          // The result is the number of elements applied. A negative result means the function
          // stopped, and it includes the element that stopped it: stopping on the third element
          // gives -3.
          if (!function.applyOn(child)) {
            // when the Function returns false, negate return value and stop
            return -count;
          }
        }
      }
    }
    return count;
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds bounds2D, boolean requireElementInteraction, ILcdFunction function, double elementBoundsX,
                                     double elementBoundsY, double minWidthThreshold, double minHeightThreshold, boolean zeroBoundsNotFiltered) {
    if (bounds2D.contains2D(bounds)) { // the current node is completely inside the requested region
      return applyOnElements(function, minWidthThreshold, minHeightThreshold, zeroBoundsNotFiltered);
    } else {
      int count = 0;
      if (childCount <= 1 ||       // with at most one child, the node itself is not filtered,
          // only its element is
          (zeroBoundsNotFiltered || bounds.getWidth() >= minWidthThreshold || bounds.getHeight() >= minHeightThreshold) &&
              bounds.interacts2D(bounds2D)) { // filter out the node if it will not interact with the given bounds
        for (int i = 0; i < childCount; i++) {
          Object child = children[i];
          ILcdBounds b = child instanceof ILcdBounded ? ((ILcdBounded) child).getBounds() : AbstractBounds.fromDomainObject(child);
          double w, h;
          if ((w = b.getWidth()) >= minWidthThreshold || (h = b.getHeight()) >= minHeightThreshold ||
              zeroBoundsNotFiltered && w == 0 && h == 0) { // skip elements which lie outside the threshold, given size x size

            if (!requireElementInteraction || // no filtering on bounds, or
                b.interacts2D(bounds2D)) { // the object will interact with the given bounds
              count += 1;

              if (!function.applyOn(child)) { // apply on the elements which interact with the given bounds
                return -count; // if the function returns false, negate return value and stop
              }
            }
          }

        }
      }
      return count; // pass the count along to the parent
    }
  }
}
