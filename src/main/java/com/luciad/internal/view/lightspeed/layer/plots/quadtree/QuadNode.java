/*
 * One cell of a quad tree over a tile grid, holding its id and bounds, its type, a size and its
 * children. Children exist only while the node is INNER: setType creates four nodes at the next
 * level when a node becomes inner and drops them when it becomes a leaf or unknown.
 */
package com.luciad.internal.view.lightspeed.layer.plots.quadtree;

import com.luciad.internal.earth.util.TLinGridCellBounds;
import com.luciad.internal.earth.util.TLinTileGrid;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;

/**
 * Node of the QuadTree.
 */
public class QuadNode implements ILcdBounded {

  /*
  Info that all QuadNodes should know:
   */
  private final QuadTreeNodeId nodeId;

  /**
   * An empty array rather than null, so callers can loop over the children of leaf and unknown
   * nodes.
   */
  private QuadNode[] children = new QuadNode[0];
  private NodeType type = NodeType.UNKNOWN;
  /**
   * Stays -1 until setSize is called.
   */
  private int size = -1;

  public QuadNode( QuadTreeNodeId nodeId ) {
    this.nodeId = nodeId;
  }

  public void setType( NodeType newType, TLinTileGrid tileGrid ) {
    // initialize children properly
    if ( newType == NodeType.LEAF || newType == NodeType.UNKNOWN ) {
      children = new QuadNode[0];
    }
    // Children are built only when the node changes into INNER; setting INNER again keeps the
    // existing subtrees. Example: node 2:1,3 gets 3:2,6, 3:2,7, 3:3,6 and 3:3,7, in row-major
    // order.
    if ( newType == NodeType.INNER && type != NodeType.INNER ) {
      children = new QuadNode[]{
          new QuadNode( QuadTreeNodeId.create( nodeId.getLevel() + 1, nodeId.getRow() * 2, nodeId.getColumn() * 2, tileGrid ) ),
          new QuadNode( QuadTreeNodeId.create( nodeId.getLevel() + 1, nodeId.getRow() * 2, nodeId.getColumn() * 2 + 1, tileGrid ) ),
          new QuadNode( QuadTreeNodeId.create( nodeId.getLevel() + 1, nodeId.getRow() * 2 + 1, nodeId.getColumn() * 2, tileGrid ) ),
          new QuadNode( QuadTreeNodeId.create( nodeId.getLevel() + 1, nodeId.getRow() * 2 + 1, nodeId.getColumn() * 2 + 1, tileGrid ) ),
      };
    }

    // store the new type
    type = newType;
  }
  public QuadNode.NodeType getType() {
    return type;
  }

  public QuadTreeNodeId getNodeId() {
    return nodeId;
  }

  public TLinGridCellBounds getCellBounds() {
    return nodeId.getCellBounds();
  }

  public QuadNode[] getChildren() {
    return children;
  }

  public int getSize() {
    return size;
  }

  public void setSize( int size ) {
    this.size = size;
  }


  public String toString() {
    return "" + type + " node " + nodeId;
  }

  @Override
  public ILcdBounds getBounds() {
    return getCellBounds();
  }

  public enum NodeType {
    LEAF, INNER, UNKNOWN
  }
}
