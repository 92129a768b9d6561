/*
 * buildTree inserts the rings one by one. computeRingOrder then walks the tree depth-first: it
 * asks the owner to build each ring with side locations that alternate per nesting level, and it
 * records where each ring landed among the topology's children. contains2D and locate descend
 * through the rings that contain the point, flipping a filled flag at each level. The owner's
 * topology must be usable when the tree is constructed.
 */
package com.luciad.internal.area;

import com.luciad.internal.geometry.area.RingBase;
import com.luciad.internal.relate.Location;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;

import java.util.Iterator;
import java.util.List;

/**
 * Nesting tree of the rings of a polygon: each ring is placed
 * below the ring that contains it.
 */
public class RingTree {

  final RingTreeArea owner;
  private RingNode root;
  private ILcdComplexPolygon polygon;
  private int[] ringOrder;

  public RingTree(RingTreeArea owner, ILcdComplexPolygon polygon) {
    this.owner = owner;
    this.root = new RingNode(this, -1);
    this.polygon = polygon;
    buildTree();
  }

  private void buildTree() {
    for (int i = 0; i < polygon.getPolygonCount(); i++) {
      insertRing(root, i);
    }
  }

  private void insertRing(RingNode aTree, int aRing) {
    List<RingNode> aChildren = aTree.getChildren();
    // The new ring goes below the first child that isRingInside reports it to lie in.
    for (RingNode aChild : aChildren) {
      if (isConnected(aRing, aChild.getIndex())) {
        insertRing(aChild, aRing);
        return;
      }
    }

    //no child contains the ring: children lying inside the new ring move below it
    RingNode newNode = new RingNode(this, aRing);
    // Example: ring 0 is inserted first, then ring 1, which encloses it. Ring 1 finds no enclosing
    // child, takes ring 0 as its own child and becomes the root's only child.
    for (Iterator<RingNode> iterator = aChildren.iterator(); iterator.hasNext();) {
      RingNode aChild = iterator.next();
      if (isConnected(aChild.getIndex(), aRing)) {
        newNode.addChild(aChild);
        iterator.remove();
      }
    }
    aTree.addChild(newNode);
  }

  private boolean isConnected(int aRing1, int aRing2) {
    return owner.getTopology().getContext().isRingInside(polygon.getPolygon(aRing1), polygon.getPolygon(aRing2));
  }

  public void computeRingOrder() throws CloneNotSupportedException {
    this.ringOrder = new int[polygon.getPolygonCount()];
    // The recorded positions match the topology's children only if it held none before this call,
    // since each SingleRingArea.buildRing adds exactly one child.
    assignRingOrder(root, false, 0);
  }

  private int assignRingOrder(RingNode aTree, boolean aFillIn, int aRingOrder) throws CloneNotSupportedException {
    // Numbering is preorder. In the example above, ring 1 gets order 0 and ring 0 gets order 1, so
    // ringOrder is [1, 0]. Ring 1 is built with exterior on the left and interior on the right,
    // and ring 0 with the two swapped.
    for (RingNode aChild : aTree.getChildren()) {
      ILcdPolygon ring = polygon.getRing(aChild.getIndex());
      if (aFillIn) {
        owner.getRingArea(ring).buildRing(Location.INTERIOR, Location.EXTERIOR);
      } else {
        owner.getRingArea(ring).buildRing(Location.EXTERIOR, Location.INTERIOR);
      }
      this.ringOrder[aChild.getIndex()] = aRingOrder++;
      aRingOrder = assignRingOrder(aChild, !aFillIn, aRingOrder);
    }
    return aRingOrder;
  }

  public boolean contains2D(ILcdPoint pt) {
    if (!polygon.getBounds().interacts2D(pt.getBounds())) {
      return false;
    } else {
      return isInside(pt, root, false);
    }
  }

  /**
   * Returns the filled flag of the deepest ring containing the point: a point inside ring 1 only
   * gives true, and a point inside ring 0 as well gives false.
   */
  private boolean isInside(ILcdPoint pt, RingNode aTree, boolean aFillIn) {
    List<RingNode> aChildren = aTree.getChildren();
    for (RingNode aChild : aChildren) {
      ILcdPolygon ring = polygon.getRing(aChild.getIndex());
      if (ring.getBounds().contains2D(pt)) {
        if (owner.getTopology().getContext().isPointInside(pt, ring)) {
          return isInside(pt, aChild, !aFillIn);
        }
      }
    }
    return aFillIn;
  }

  public Location locate(ILcdPoint pt) {
    ILcdBounds p = owner.getTopology().getContext().getPointBounds(pt);
    if (!polygon.getBounds().interacts2D(p)) {
      return Location.EXTERIOR;
    } else {
      return locateIn(pt, root, false);
    }
  }

  private Location locateIn(ILcdPoint pt, RingNode aTree, boolean aFillIn) {
    List<RingNode> aChildren = aTree.getChildren();
    for (RingNode aChild : aChildren) {
      ILcdPolygon ring = polygon.getRing(aChild.getIndex());
      if (ring.getBounds().contains2D(pt)) {
        if (owner.getTopology().getContext().isPointInside(pt, ring)) {
          return locateIn(pt, aChild, !aFillIn);
        }
      }
    }

    //test boundaries
    ILcdBounds p = owner.getTopology().getContext().getPointBounds(pt);
    // The root (index -1) has no ring of its own. A point that stops at a node may still lie on
    // that node's ring, or on a child ring whose inside test it failed.
    if (aTree.getIndex() != -1) {
      int aRingOrder = ringOrder[aTree.getIndex()];
      RingBase ring = (RingBase) owner.getTopology().getChildren().get(aRingOrder);
      if (ring.classifyPoint(pt, p) != Location.EXTERIOR) {
        return Location.BOUNDARY;
      }
    }

    for (RingNode aChild : aChildren) {
      int aRingOrder = ringOrder[aChild.getIndex()];
      RingBase ring = (RingBase) owner.getTopology().getChildren().get(aRingOrder);
      if (ring.classifyPoint(pt, p) != Location.EXTERIOR) {
        return Location.BOUNDARY;
      }
    }

    return (aFillIn) ? Location.INTERIOR : Location.EXTERIOR;
  }
}
