/*
 * Node of the binary space-partitioning tree built over item bounds in grid units. Insertion
 * places an item in the deepest node whose bounds contain its grid bounds. A node that ends up
 * with more than 8 items splits and pushes its items down. The owning encoder supplies the grid
 * conversion, and finish pads the tree with empty nodes so every leaf sits at the same depth
 * before the tree is written breadth-first.
 */
package com.luciad.internal.format.senc.quadtree;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.a.A;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of the tree built while encoding a list of items. A node holding more than 8 items is split
 * into 2 children, alternately along x (even depth) and along y (odd depth).
 */
final class QuadNode {

  private int depth;

  private com.luciad.shape.i fBounds;
  private QuadNode[] children;
  private List<com.luciad.shape.h> items;
  /**
   * Grows in step with items and holds each item's position in the encoded list.
   */
  private com.luciad.util.a.h indices;//indices of the items
  final QuadTreeEncoder owner;

  QuadNode(QuadTreeEncoder aOwner, int aDepth, com.luciad.shape.i aBounds)
  {
    owner = aOwner;
    items = new ArrayList<com.luciad.shape.h>(8);
    indices = new A(8);
    depth = aDepth;
    fBounds = aBounds;
  }

  public QuadNode[] getChildren()
  {
    return children;
  }

  public void finish()
  {
    pushDepth(getMaxDepth());
  }

  /**
   * Creates empty children down to aDepth, so the encoder can count the nodes as a complete binary
   * tree.
   */
  private void pushDepth(int aDepth)
  {
    if (depth != aDepth) {
      if (children == null)
        createChildren();
      QuadNode[] c = children;
      for (QuadNode childNode : c) {
        childNode.pushDepth(aDepth);
      }
    }
  }

  public List<com.luciad.shape.h> getItems()
  {
    return items;
  }

  public com.luciad.util.a.h getIndices()
  {
    return indices;
  }

  /**
   * Depth of the deepest leaf below this node; a node without children returns its own depth.
   */
  public int getMaxDepth()
  {
    if (children == null) {
      return depth;
    }
    int result = 0;
    for (QuadNode child : children) {
      result = Math.max(result, child.getMaxDepth());
    }
    return result;
  }

  public boolean insert(com.luciad.shape.h aItem, com.luciad.shape.i aGridBounds, int aIndice)
  {
    // Children are tried first, and an item that straddles the split line fits neither child and
    // stays here. For example, at depth 0 of the 255-wide root, grid x 120 to 130 crosses 127.5
    // and stays at the root.
    if (covers(aGridBounds)) {
      if (isSplit()) {
        for (QuadNode child : children) {
          if (child.insert(aItem, aGridBounds, aIndice)) {
            return true;
          }
        }
      }
      items.add(aItem);
      indices.add(aIndice);
      if (!isSplit() && items.size() > 8) {
        split();
      }
      return true;
    } else {
      return false;
    }
  }

  public boolean covers(com.luciad.shape.i aSquBounds)
  {
    return fBounds.contains2D(aSquBounds.getBounds());
  }

  /**
   * Items are reinserted through insert, so each one moves into a child that contains it or stays
   * here; a child that receives more than 8 items may split in turn.
   */
  private void split()
  {
    createChildren();
    List<com.luciad.shape.h> items_ = items;
    com.luciad.util.a.h iindices_ = indices;
    items = new ArrayList<com.luciad.shape.h>(8);
    indices = new A(8);

    for (int i = 0; i < items_.size(); ++i) {
      insert(items_.get(i), owner.toGridBounds(items_.get(i).getBounds()), iindices_.abE(i));
    }
  }

  /**
   * Creates 2 children that halve this node: along x at even depth, along y at odd depth.
   */
  private void createChildren()
  {
    children = new QuadNode[2];
    ILcdPoint point = fBounds.getLocation();

    if (depth % 2 == 0) {
      double childW = fBounds.getWidth() / 2.0;
      double childH = fBounds.getHeight();

      children[0] = new QuadNode(owner, depth + 1, new TLcdXYBounds(point.getX() + childW, point.getY(), childW, childH));
      children[1] = new QuadNode(owner, depth + 1, new TLcdXYBounds(point.getX(), point.getY(), childW, childH));
    } else {
      double childW = fBounds.getWidth();
      double childH = fBounds.getHeight() / 2.0;
      children[0] = new QuadNode(owner, depth + 1, new TLcdXYBounds(point.getX(), point.getY() + childH, childW, childH));
      children[1] = new QuadNode(owner, depth + 1, new TLcdXYBounds(point.getX(), point.getY(), childW, childH));
    }
  }

  private boolean isSplit()
  {
    return children != null;
  }
}
