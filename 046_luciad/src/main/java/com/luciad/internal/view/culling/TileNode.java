/*
 * A node of a tile quadtree that holds its TileKey, a state and up to four child nodes. update
 * builds the four children at the next level only when the node becomes INNER. It drops the
 * children for LEAF or UNKNOWN, so the tree grows and shrinks as states change.
 */
package com.luciad.internal.view.culling;

import com.luciad.internal.earth.tiles.TileBounds;
import com.luciad.internal.earth.tiles.TileGrid;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;

public class TileNode implements ILcdBounded {

  private final TileKey key;
  /**
   * Starts as an empty array rather than null, so callers can iterate without a null check.
   */
  private TileNode[] children = new TileNode[0];
  private NodeState state = NodeState.UNKNOWN;

  /**
   * -1 until setSize is called.
   */
  private int size = -1;

  public TileNode(TileKey aKey) {
    key = aKey;
  }

  public void update(NodeState aState, TileGrid aTileGrid) {
    if (aState == NodeState.LEAF || aState == NodeState.UNKNOWN) {
      children = new TileNode[0];
    }
    // Children are built only on the change to INNER, so existing subtrees are kept while the node
    // stays INNER. For example, node (2,1,3) gets (3,2,6), (3,2,7), (3,3,6) and (3,3,7).
    if (aState == NodeState.INNER && state != NodeState.INNER) {
      // Assumes that the number of tiles is doubled at each consecutive level.
      children = new TileNode[]{
          new TileNode(TileKey.create(key.getLevel() + 1, key.getX() * 2, key.getY() * 2, aTileGrid)),
          new TileNode(TileKey.create(key.getLevel() + 1, key.getX() * 2, key.getY() * 2 + 1, aTileGrid)),
          new TileNode(TileKey.create(key.getLevel() + 1, key.getX() * 2 + 1, key.getY() * 2, aTileGrid)),
          new TileNode(TileKey.create(key.getLevel() + 1, key.getX() * 2 + 1, key.getY() * 2 + 1, aTileGrid))
      };
    }
    state = aState;
  }

  public NodeState getState() {
    return state;
  }

  public TileKey getKey() {
    return key;
  }

  public TileBounds getTileBounds() {
    return key.getTileBounds();
  }

  public TileNode[] getChildren() {
    return children;
  }

  public int getSize() {
    return size;
  }

  public void setSize(int aSize) {
    size = aSize;
  }

  @Override
  public String toString() {
    return state + " node " + key;
  }

  @Override
  public ILcdBounds getBounds() {
    return getTileBounds();
  }
}
