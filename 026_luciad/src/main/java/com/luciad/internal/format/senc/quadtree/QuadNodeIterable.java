package com.luciad.internal.format.senc.quadtree;

import java.util.Iterator;

/**
 * This class allows to iterate over all the nodes during a level-per-level traversal algorithm.
 */
class QuadNodeIterable implements Iterable<QuadNode> {

  final QuadNode node;
  final QuadTreeEncoder owner;

  QuadNodeIterable(QuadTreeEncoder aOwner, QuadNode aNode)
  {
    owner = aOwner;
    node = aNode;
  }

  @Override
  public Iterator<QuadNode> iterator()
  {
    // Each call starts a new breadth-first pass from the root, so the tree can be walked several
    // times.
    return new QuadNodeIterator(owner, node);
  }
}
