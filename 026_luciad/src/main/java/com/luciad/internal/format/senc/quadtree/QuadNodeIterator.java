/*
 * Breadth-first walk over a QuadNode tree. Each nextNode takes the head of a FIFO queue and
 * enqueues that node's children, so nodes come out level by level, with the root first and
 * children[0] before children[1]. The encoder relies on this fixed order to write node data in
 * separate passes.
 */
package com.luciad.internal.format.senc.quadtree;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

class QuadNodeIterator implements Iterator {

  private Queue<QuadNode> queue;
  final QuadTreeEncoder owner;


  QuadNodeIterator(QuadTreeEncoder aOwner, QuadNode aRoot)
  {
    owner = aOwner;
    queue = new LinkedList<QuadNode>();
    queue.add(aRoot);
  }

  @Override
  public boolean hasNext()
  {
    return queue.size() > 0;
  }

  public QuadNode nextNode()
  {
    QuadNode result = queue.poll();
    if (result.getChildren() != null) {
      for (QuadNode n : result.getChildren()) {
        queue.add(n);
      }
    }
    return result;
  }

  @Override
  public void remove()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object next()
  {
    return nextNode();
  }
}
