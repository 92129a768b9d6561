package com.luciad.internal.lucy.addons.vpf;

/**
 * Check state of a tree node. The click handler calls notifyChanged right after setOn.
 */
interface Checkable {
  //State of the node's check box in the tree
  public void setOn(boolean on);

  public boolean isOn();

  public void notifyChanged();
}
