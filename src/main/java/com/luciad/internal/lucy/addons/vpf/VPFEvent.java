/*
 * Holds, unchanged after construction, the Swing component that raised the event, an integer id
 * and the tree node it concerns.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.awt.Component;

class VPFEvent {

  private Component source;
  private int id;
  private Object node;

  public VPFEvent(Component aSource, int aId, Object aNode) {
    source = aSource;
    id = aId;
    node = aNode;
  }

  public Component getSource() {
    return source;
  }

  public int getId() {
    return id;
  }

  public Object getNode() {
    return node;
  }
}
