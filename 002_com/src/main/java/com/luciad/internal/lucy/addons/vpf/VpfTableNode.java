/*
 * Tree node for one VPF table that creates one VpfColumnNode per column on first access. Its id is
 * the table name, which saved selection paths use, while the label shown is the table description.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.util.Vector;

import javax.swing.tree.TreeNode;

class VpfTableNode extends VpfBaseNode {
  /**
   * Protected so VpfMergedTableNode can read its own table while gathering columns.
   */
  protected com.luciad.format.vpf.VpfTable table;

    public VpfTableNode(VpfSelectionTree aTree, com.luciad.format.vpf.VpfTable aTable, TreeNode parent) {
    super(aTree, parent);
        tree2 = aTree;
    table = aTable;
  }

  public com.luciad.format.vpf.VpfTable getTable() {
    return table;
  }

  @Override
  protected Vector loadChildren() {
    Vector result = new Vector();
    com.luciad.format.vpf.VpfColumn[] columns = table.getColumns();
    for (int i = 0; i < columns.length; i++) {
      result.addElement(new VpfColumnNode(tree2, columns[i], this));
    }
    return result;
  }

  @Override
  public String getId() {
    return table.getName();
  }

  @Override
  public String toString() {
    return table.getDescription();
  }

    final VpfSelectionTree tree2;
}
