/*
 * Three-method contract to read, set and refresh a node's selected state.
 */
package com.luciad.internal.lucy.addons.vpf;

interface SelectableNode {
  public void updateSelectionState();

  public void setSelected(boolean b);

  public boolean isSelected();
}
