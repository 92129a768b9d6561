/*
 * Holds one pending quad-tree node for TreeIdSpliterator's depth-first walk: heap index, depth and
 * byte-space bounds.
 */
package com.luciad.format.shp;

class NodeFrame {

  public int nodeIndex;
  public int depth;
  public SbnBounds bounds;
  final TreeIdSpliterator owner;

  NodeFrame(TreeIdSpliterator owner, int nodeIndex, int depth, SbnBounds bounds) {
    this.owner = owner;
    this.nodeIndex = nodeIndex;
    this.depth = depth;
    this.bounds = bounds;
  }
}
