/*
 * Swing tree node that wraps a database, library, coverage or table, with a leaf flag fixed at
 * construction and a selection flag; toString supplies the label shown in the tree.
 */
package com.luciad.format.vpf;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

class ObjectTreeNode extends DefaultMutableTreeNode {
  boolean selected = false;
  /**
   * Overrides the default child-count test, so a node counts as a leaf only if it was built as
   * one.
   */
  boolean leaf = false;

  public ObjectTreeNode(Object aUserObject, boolean aIsLeaf) {
    super();
    setUserObject(aUserObject);
    leaf = aIsLeaf;
  }

  @Override
  public boolean isLeaf() {
    return leaf;
  }

  public void setSelected(boolean aSelected) {
    selected = aSelected;
  }

  public boolean isSelected() {
    return selected;
  }

  @Override
  public String toString() {
    if (!isLeaf()) {
      if (getUserObject() instanceof Coverage) {
        return ((Coverage) getUserObject()).getDescription();
      } else if (getUserObject() instanceof Library) {
        return ((Library) getUserObject()).getName();
      } else if (getUserObject() instanceof VpfDatabase) {
        String user_str = ((VpfDatabase) getUserObject()).getName();
        // Keeps only the last path element, so "data/db1" with "/" as separator shows "db1".
        int ind = user_str.lastIndexOf(File.separator);
        if (ind != -1) {
          return user_str.substring(ind + 1);
        } else {
          return user_str;
        }
      }
    } else if (getUserObject() instanceof VPFTable) {
      return ((VPFTable) getUserObject()).getDescription();
    }
    // Other cases fall back to the user object's own toString.
    return super.toString();
  }
}
