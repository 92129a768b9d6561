/*
 * Fixed-size array of Location values addressed by the SlotIndex constants; the constructor sets
 * the size once and it never changes.
 */
package com.luciad.internal.g.topology;

import com.luciad.internal.relate.Location;

public class NodeArray {
  Location[] nodes;

  public NodeArray(int noOfNodes) {
    nodes = new Location[noOfNodes];
  }

  public NodeArray(Location node) {
    nodes = new Location[]{node};
  }

  public NodeArray(Location node1, Location node2, Location node3) {
    nodes = new Location[]{node1, node2, node3};
  }

  /**
   * Builds a new array of the same length holding the same Location references, so later slot
   * writes on either array do not affect the other.
   */
  public NodeArray(NodeArray src) {
    nodes = new Location[src.nodes.length];
    for (int i = 0; i < nodes.length; i++) {
      nodes[i] = src.nodes[i];
    }
  }

  public void setFirst(Location n) {
    nodes[SlotIndex.SLOT_FIRST] = n;
  }

  public void setNode(int slot, Location n) {
    nodes[slot] = n;
  }

  public void fillAll(Location n) {
    for (int i = 0; i < nodes.length; i++) {
      nodes[i] = n;
    }
  }

  public Location getNode(int slot) {
    return nodes[slot];
  }

  public boolean isTriple() {
    return nodes.length == 3;
  }

  public boolean isFirstNull() {
    return nodes[SlotIndex.SLOT_FIRST] == null;
  }

  /**
   * Exchanges the second and third slots; with zero or one slot it returns without change.
   */
  public void swapMiddle() {
    if (nodes.length <= 1) {
      return;
    }
    Location theLocation = nodes[SlotIndex.SLOT_SECOND];
    nodes[SlotIndex.SLOT_SECOND] = nodes[SlotIndex.SLOT_THIRD];
    nodes[SlotIndex.SLOT_THIRD] = theLocation;
  }
}
