/*
 * Table node that shows the columns of its own table plus those of any tables added through
 * addTable as one list. Columns are gathered in order, own table first. A column whose name is
 * already present is attached to the existing VpfMergedColumnNode instead of getting a node of its
 * own.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.util.Vector;

import javax.swing.tree.TreeNode;

class VpfMergedTableNode extends VpfTableNode {
  private Vector extraTables;

    public VpfMergedTableNode(VpfSelectionTree aTree, com.luciad.format.vpf.VpfTable cov, TreeNode parent) {
    super(aTree, cov, parent);
    extraTables = new Vector();
        tree6 = aTree;
  }

  @Override
  protected Vector loadChildren() {
    Vector result = new Vector();

    collectColumns(table, result);

    for (int i = 0; i < extraTables.size(); i++) {
      collectColumns((com.luciad.format.vpf.VpfTable) extraTables.elementAt(i), result);
    }

    return result;
  }

  /**
   * Tables must be added before the children are first loaded; after that the base class keeps its
   * cached list and does not call loadChildren again.
   */
  public void addTable(com.luciad.format.vpf.VpfTable aTable) {
    extraTables.addElement(aTable);
  }

  // Columns with the same name are merged into a single node.
  private void collectColumns(com.luciad.format.vpf.VpfTable cov, Vector result) {
    com.luciad.format.vpf.VpfColumn[] columns = cov.getColumns();
    for (int i = 0; i < columns.length; i++) {
      // found stays true only when no existing node has this column's name; for example, columns
      // A, B followed by B, C give nodes A, B, C, with the second B attached to the first.
      boolean found = true;

      for (int j = 0; j < result.size(); j++) {
        VpfMergedColumnNode merged = (VpfMergedColumnNode) result.elementAt(j);
        if (merged.getColumn().getName().equals(columns[i].getName())) {
          found = false;
          merged.addMergedColumn(columns[i]);
        }
      }

      if (found) {
        result.addElement(new VpfMergedColumnNode(tree6, columns[i], this));
      }
    }
  }

    final VpfSelectionTree tree6;
}
