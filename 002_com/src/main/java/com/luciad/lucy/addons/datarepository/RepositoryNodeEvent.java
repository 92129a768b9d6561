/*
 * Event about a RepositoryNode: the source node is also returned by getNode, the type is ADDED or
 * REMOVED, and otherNode holds the second node the constructor was given.
 */
package com.luciad.lucy.addons.datarepository;

import java.util.EventObject;

class RepositoryNodeEvent extends EventObject {
  public final static int ADDED = 0;
  public final static int REMOVED = 1;
  /**
   * The ADDED default is always overwritten by the constructor, which stores any int without
   * checking it.
   */
  private int type = ADDED;
  private RepositoryNode node;
  private RepositoryNode otherNode;

  public RepositoryNodeEvent(RepositoryNode source,
                             int type,
                             RepositoryNode otherNode) {
    super(source);
    this.type = type;
    this.node = source;
    this.otherNode = otherNode;
  }

  public int getType() {
    return type;
  }

  public RepositoryNode getNode() {
    return node;
  }

  public RepositoryNode getOtherNode() {
    return otherNode;
  }

}
