package com.luciad.internal.model;

import com.luciad.shape.AbstractBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Superclass for an R-Tree node.
 * Node children are internally stored in an object array.
 */
abstract class SpatialNode implements SpatialNode2 {

  /**
   * Union of the bounds of the children.
   */
  protected transient EditableBounds bounds;

  /**
   * Child references. Unused entries at the end of the array are null.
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
   * Resets the node to hold only this object at index 0, with bounds equal to its bounds; depth is
   * stored as the radius. Slots after index 0 are left as they were, so the caller must overwrite
   * or clear them.
   */
  protected final void setSingleChild(Object aDomainObject) {
    childCount = 0;
    ILcdBounds domain_bounds = AbstractBounds.fromDomainObject(aDomainObject);
    bounds.move3D(domain_bounds.getMinX(), domain_bounds.getMinY(), domain_bounds.getMinZ());
    bounds.setWidth(domain_bounds.getWidth());
    bounds.setHeight(domain_bounds.getHeight());
    bounds.setRadius(domain_bounds.getDepth());
    children[childCount++] = aDomainObject;
  }

  /**
   * There is no capacity check: the caller must ensure the array has room.
   */
  protected final void addChild(Object aDomainObject) {
    bounds.unionBounds(AbstractBounds.fromDomainObject(aDomainObject));
    children[childCount++] = aDomainObject;
  }

  /**
   * An empty node keeps its previous bounds.
   */
  protected final void recomputeBounds() {
    if (childCount == 0) return;
    ILcdBounds domain_bounds = AbstractBounds.fromDomainObject(children[0]);
    bounds.move3D(domain_bounds.getMinX(), domain_bounds.getMinY(), domain_bounds.getMinZ());
    bounds.setWidth(domain_bounds.getWidth());
    bounds.setHeight(domain_bounds.getHeight());
    bounds.setRadius(domain_bounds.getDepth());
    for (int i = 1; i < childCount; i++) {
      bounds.unionBounds(AbstractBounds.fromDomainObject(children[i]));
    }
  }

  /**
   * Picks the child whose bounds grow least; ties go to the child with fewer children. A single
   * child is returned without computing any cost.
   */
  protected int chooseChild(SpatialNode2[] aChildren, int aChildCount, Object aDomainObject, ILcd2DEditableBounds aInteractor) {
    if (aChildCount == 1) return 0;
    int chosen_child = 0;
    double min_grow = Double.MAX_VALUE;
    int min_child_count = Integer.MAX_VALUE;
    ILcdBounds domain_bounds = AbstractBounds.fromDomainObject(aDomainObject);
    for (int i = 0; i < aChildCount; i++) {
      final SpatialNode2 node = aChildren[i];
      double grow = enlargementCost(node.getBounds(), domain_bounds, aInteractor);
      int node_child_count = node.getChildCount();
      if (grow < min_grow || grow == min_grow&&node_child_count < min_child_count) {
        min_grow = grow;
        min_child_count = node_child_count;
        chosen_child = i;
      }
    }
    return chosen_child;
  }

  protected void splitChildren(SpatialNode aNode2, ILcd2DEditableBounds aInteractor) {
    // Distributes the children of this node and the first child of aNode2 over both nodes:
    //   find the children with the smallest and largest x and y values
    //   seed both nodes with two of these children, preferring the widest direction
    //   move every remaining child to the node whose bounds grow least
    Object node0 = aNode2.children[0];
    // The extremes start from the neighbour's first child, so an index still at -1 means that
    // child is itself the extreme on that side.
    ILcdBounds child_bounds = node0 instanceof ILcdBounded ? ((ILcdBounded)node0).getBounds() : AbstractBounds.fromDomainObject(node0);
    double widest_min = child_bounds.getMinX();
    double widest_min_y = child_bounds.getMinY();
    double widest_max = widest_min + child_bounds.getWidth();
    double widest_max_y = widest_min_y + child_bounds.getHeight();
    int settle_child_x = -1;
    int settle_child_y = -1;
    int settle_child_max_x = -1;
    int settle_child_max_y = -1;
    for (int i = 0; i < childCount; i++) {
      Object domain_child_x = children[i];
      ILcdBounds domain_child = domain_child_x instanceof ILcdBounded ? ((ILcdBounded)domain_child_x).getBounds() : AbstractBounds.fromDomainObject(domain_child_x);
      double min_x = domain_child.getMinX();
      if (min_x < widest_min) {
        widest_min = min_x;
        settle_child_x = i;
      }
      double min_y = domain_child.getMinY();
      if (min_y < widest_min_y) {
        widest_min_y = min_y;
        settle_child_y = i;
      }
      double max_x = min_x+domain_child.getWidth();
      if (max_x > widest_max) {
        widest_max = max_x;
        settle_child_max_x = i;
      }
      double max_y = min_y+domain_child.getHeight();
      if (max_y > widest_max_y) {
        widest_max_y = max_y;
        settle_child_max_y = i;
      }
    }
    int settle_child0, settle_child1;
    // The x pair is used only when the x spread exceeds the y spread and the two extremes are
    // different children.
    if (widest_max-widest_min > widest_max_y-widest_min_y && settle_child_x != settle_child_max_x) {
      settle_child0 = settle_child_x;
      settle_child1 = settle_child_max_x;
    } else if (settle_child_y != settle_child_max_y) {
      settle_child0 = settle_child_y;
      settle_child1 = settle_child_max_y;
    } else {
      // Neither axis gave two distinct extremes. If one child holds both the minimum x and minimum
      // y, it is only exchanged with the neighbour's first child and nothing is redistributed; if
      // both are -1, nothing changes.
      if (settle_child_x == settle_child_y) {
        if (settle_child_x != -1) {
          // move settle_child_x to the neighbour and the neighbour's first child into its place
          Object tmp = children[settle_child_x];
          children[settle_child_x] = node0;
          aNode2.setSingleChild(tmp);
          recomputeBounds();
        }
        return;
      }
      settle_child0 = settle_child_x;
      settle_child1 = settle_child_y;
    }
    int old_child_count = childCount;
    // -1 means the neighbour's first child is that extreme, so it stays as the neighbour's seed.
    if (settle_child0 == -1) {
      // settle_child1 becomes the single child of this node, child0 is distributed below
      Object tmp = children[settle_child1];
      children[settle_child1] = children[0];
      setSingleChild(tmp);
    } else {
      if (settle_child1 == -1) {
        // settle_child0 becomes the single child of this node, child0 is distributed below
        Object tmp = children[settle_child0];
        children[settle_child0] = children[0];
        setSingleChild(tmp);
      } else {
        // settle_child0 becomes the single child of the neighbour, the neighbour's first child is distributed below
        Object tmp = children[settle_child0];
        children[settle_child0] = node0;
        Object tmp2 = children[settle_child1];
        // settle_child1 becomes the single child of this node, child0 is distributed below
        children[settle_child1] = children[0];
        aNode2.setSingleChild(tmp);
        setSingleChild(tmp2);
      }
    }
    // go through all remaining children
    for (int i = 1; i < old_child_count; i++) {
      Object domain_child_x = children[i];
      ILcdBounds domain_child = domain_child_x instanceof ILcdBounded ? ((ILcdBounded)domain_child_x).getBounds() : AbstractBounds.fromDomainObject(domain_child_x);
      double enlarge = enlargementCost(bounds, domain_child, aInteractor);
      double enlarge2 = enlargementCost(aNode2.bounds, domain_child, aInteractor);
      if (enlarge < enlarge2) {
        addChild(domain_child_x);
      } else {
        aNode2.addChild(domain_child_x);
      }
    }
    // Slots past the new count are cleared to keep unused entries null.
    for (int i = childCount; i < old_child_count; i++) {
      children[i] = null;
    }
  }

  /**
   * The cost is the growth of (width + height) to the fourth power. For old 2 x 2 grown to 3 x 2:
   * 1.01 * 5^4 - 4^4 = 375.25. The 1.01 factor makes even zero growth cost 0.01 times the old
   * score, so among nodes that need not grow, smaller ones are cheaper.
   */
  private static double enlargementCost(ILcdBounds aOld, ILcdBounds aAdd, ILcd2DEditableBounds aInteractor) {
    double oldwidth = aOld.getWidth();
    double oldheight = aOld.getHeight();
    double oldminx = aOld.getMinX();
    double oldminy = aOld.getMinY();
    double oldmaxx = oldminx+oldwidth;
    double oldmaxy = oldminy+oldheight;

    double addminx = aAdd.getMinX();
    double addminy = aAdd.getMinY();
    double addmaxx = addminx+aAdd.getWidth();
    double addmaxy = addminy+aAdd.getHeight();

    double newminx = oldminx < addminx ? oldminx : addminx;
    double newminy = oldminy < addminy ? oldminy : addminy;
    double newmaxx = oldmaxx > addmaxx ? oldmaxx : addmaxx;
    double newmaxy = oldmaxy > addmaxy ? oldmaxy : addmaxy;

    double newwidth = newmaxx-newminx;
    double newheight = newmaxy-newminy;

    // size score: (width + height) to the fourth power
    double oldsize = oldwidth+oldheight;
    oldsize *= oldsize;
    oldsize *= oldsize;
    double newsize = newwidth+newheight;
    newsize *= newsize;
    return 1.01 * (newsize*newsize) - oldsize;
  }

  private static double sizeScore(ILcdBounds aBounds) {
    double size = aBounds.getWidth()+aBounds.getHeight();
    size *= size;
    size *= size;
    return size;
  }

  /**
   * Bounds are transient and rebuilt from the children, so a node must have a child at index 0 to
   * be deserialized.
   */
  private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException {
    aInputStream.defaultReadObject();
    bounds = AbstractBounds.fromDomainObject(children[0]).cloneAs3DEditableBounds();
    recomputeBounds();
  }
}
