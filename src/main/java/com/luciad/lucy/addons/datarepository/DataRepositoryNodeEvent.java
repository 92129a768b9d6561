/*
 * Describes a child being added to or removed from a tree node. The node is also the event source,
 * and the type code and both nodes are fixed at construction.
 */
package com.luciad.lucy.addons.datarepository;

import java.util.EventObject;

class DataRepositoryNodeEvent extends EventObject {

  public static final int CHILD_ADDED   = 0;
  public static final int CHILD_REMOVED = 1;

  /**
   * The constructor always overwrites this default with the type it is given.
   */
  private int fType = CHILD_ADDED;
  private DataRepositoryNode node;
  private DataRepositoryNode childNode;

  public DataRepositoryNodeEvent(DataRepositoryNode aDataRepositoryNode, int aType, DataRepositoryNode aChildrenDataRepositoryNode) {
    super(aDataRepositoryNode);
    fType     = aType;
    node      = aDataRepositoryNode;
    childNode = aChildrenDataRepositoryNode;
  }

  public int getType() {
    return fType;
  }

  public DataRepositoryNode getNode() {
    return node;
  }

  public DataRepositoryNode getChildNode() {
    return childNode;
  }

}
