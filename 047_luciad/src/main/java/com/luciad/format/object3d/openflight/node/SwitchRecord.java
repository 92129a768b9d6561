/*
 * A group node that adds one int slot to the BaseNode child list. accept passes it to visit.
 */
package com.luciad.format.object3d.openflight.node;

public class SwitchRecord extends BaseNode {
  private int slot;

  public SwitchRecord(Node2 parent) {
    super(parent);
  }

  public int getSlot() {
    return slot;
  }

  public void setSlot(int slot) {
    this.slot = slot;
  }

  @Override
  public void accept(NodeVisitor visitor) {
    visitor.visit(this);
  }
}
