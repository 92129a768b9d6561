/*
 * Column node standing for several same-named columns: switching it on or off also selects or
 * deselects each column added through addMergedColumn in the tree's selection model.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.util.Vector;

class VpfMergedColumnNode extends VpfColumnNode {
  private Vector mergedColumns;

    public VpfMergedColumnNode(VpfSelectionTree aTree, com.luciad.format.vpf.VpfColumn aColumn, VpfTableNode aParent) {
    super(aTree, aColumn, aParent);
    mergedColumns = new Vector();
        tree7 = aTree;
  }

  public void addMergedColumn(com.luciad.format.vpf.VpfColumn column) {
    mergedColumns.addElement(column);
  }

  @Override
  public void setOn(boolean b) {
    // The node's own column goes through the normal path, which also repaints and marks the path
    // expanded; the merged columns only update the selection model.
    super.setOn(b);
    for (int i = 0; i < mergedColumns.size(); i++) {
      tree7.selectionModel.selectObject(mergedColumns.elementAt(i), b, 0);
    }
  }

    final VpfSelectionTree tree7;
}
