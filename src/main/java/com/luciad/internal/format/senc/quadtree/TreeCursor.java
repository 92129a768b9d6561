package com.luciad.internal.format.senc.quadtree;

/**
 * Cursor that walks the nodes of the tree of a {@link SpatialIndex}.
 * <p/>
 * Nodes are numbered from 1 as in a binary heap: the children of node k are 2k and 2k+1.
 * Each step down halves the current range, alternating between the x and the y direction.
 */
final class TreeCursor {
  /**
   * maxLevel is the last number of a complete tree holding count nodes. For 5 nodes, floor(log2 5)
   * = 2, so maxLevel is 2^3 - 1 = 7, and numbers 6 and 7 are passed over. For 0 nodes maxLevel is
   * -1 and advance does nothing.
   */
  int count, maxLevel;
  /**
   * The one-based number of the node where the cursor is located.
   */
  int level = 1;
  boolean splitX = false; // whether the range of the current node was split in x
  float rangeMinX = 0, rangeMinY = 0;
  float rangeMaxX = 255, rangeMaxY = 255;

  /**
   * Creates a new cursor, positioned at the root of the tree.
   * @param nbrNodes the number of nodes in the tree
   * @see #advance(boolean preferDescend)
   */
  public TreeCursor(int nbrNodes) {
    this.count = nbrNodes;
    // (smallest power of two > nbrNodes) - 1
    this.maxLevel = (int) Math.pow(2,
                                   Math.floor(Math.log(this.count) / Math.log(2)) + 1) - 1;
  }

  /**
   * The first child takes the upper half. A range of 0..255 split in x becomes 127.5..255.
   */
  public void descendLow() {
    // move to the first child: node 2 * level
    level <<= 1;
    // split in the other direction than the parent
    splitX = !splitX;
    // the first child covers the upper half of the range
    if (splitX) {
      rangeMinX += (rangeMaxX - rangeMinX) / 2;
    } else {
      rangeMinY += (rangeMaxY - rangeMinY) / 2;
    }
  }

  /**
   * Only valid on a first child (an even number). It mirrors the range below its minimum, so
   * 127.5..255 becomes 0..127.5.
   */
  public void nextSibling() {
    // move from the first child to the second child: the level increases by 1
    level += 1;
    // the second child covers the lower half of the parent's range
    if (splitX) {
      float dX = rangeMaxX - rangeMinX;
      rangeMaxX = rangeMinX;
      rangeMinX -= dX;
    } else {
      float dY = rangeMaxY - rangeMinY;
      rangeMaxY = rangeMinY;
      rangeMinY -= dY;
    }
  }

  /**
   * Goes from a second child back up to its parent and restores the parent's range.
   */
  public void ascend() {
    // Only valid on a second child (an odd number). For example, 7 becomes 6, then 3. After the
    // flip, splitX is the parent's flag. The child was split along the other axis, so that axis is
    // doubled back, for example y 0..127.5 becomes 0..255.
    level -= 1;
    level >>= 1;
    splitX = !splitX;
    if (splitX) {
      rangeMaxY += rangeMaxY - rangeMinY;
    } else {
      rangeMaxX += rangeMaxX - rangeMinX;
    }
  }

  /**
   * Advances to the next node in depth-first order. The children of the current node are
   * only visited if <code>preferDescend</code> is true.
   * @param preferDescend whether to descend into the children of the current node
   * @return true if the cursor moved to an existing node other than the root,
   *         false when the traversal is done
   */
  public boolean advance(boolean preferDescend) {
    // Numbers above count may be passed on the way to other nodes, but they are never returned.
    while (level <= maxLevel) {
      if (preferDescend && ((level << 1) <= maxLevel)) {
        descendLow();
      } else if ((level & 1) == 0) {// even levels:
        nextSibling();
      } else {
        while ((level & 1) == 1) {
          ascend();
        }
        // now, move right again
        nextSibling();
      }
      if (level <= count) {
        // Coming back to the root means every node has been visited.
        return level != 1;
      }
    }
    // we came up empty
    return false;
  }

  /**
   * Verifies whether the range of the current node overlaps with the given range.
   * @param aMinX minimum x of the given range
   * @param aMinY minimum y of the given range
   * @param aMaxX maximum x of the given range
   * @param aMaxY maximum y of the given range
   * @return true if the current range overlaps with the given range.
   */
  public boolean overlaps(int aMinX, int aMinY, int aMaxX, int aMaxY) {
    // Mixes the float node range with the int query, with inclusive edges.
    return !(aMinX > rangeMaxX || aMaxX < rangeMinX || // X overlap?
             aMinY > rangeMaxY || aMaxY < rangeMinY); //Y overlap?
  }

  @Override
  public String toString() {
    return level + " (" + rangeMinX + "," + rangeMinY + ")-(" + rangeMaxX + "," + rangeMaxY + ")";
  }
}
