/*
 * Tree node for one VPF column that holds its check state and an icon built by the tree's icon
 * provider. Turning it on or off marks the path above its table as expanded, repaints the node and
 * selects or deselects the column in the tree's selection model. notifyChanged passes upward to
 * the owning table node.
 */
package com.luciad.internal.lucy.addons.vpf;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

class VpfColumnNode extends DefaultMutableTreeNode implements Checkable {
  private VpfTableNode parentTable;
  private com.luciad.format.vpf.VpfColumn column;

  private com.luciad.gui.ILcdIcon icon;

    public VpfColumnNode(VpfSelectionTree aTree, com.luciad.format.vpf.VpfColumn aColumn, VpfTableNode aParent) {
    super();
    icon = null;
        tree = aTree;
    parentTable = aParent;
    setColumn(aColumn);
  }

  @Override
  public void notifyChanged() {
    if (parentTable != null) {
      parentTable.notifyChanged();
    }
  }

  @Override
  public void setOn(boolean b) {
    // Setting the current state again does nothing, so the selection model gets no duplicate
    // change.
    if (b != selected) {
      selected = b;
      ((VpfBaseNode) getParent()).markPathExpanded(true);
      ((DefaultTreeModel) tree.getModel()).nodeChanged(this);
      tree.selectionModel.selectObject(getColumn(), b, 0);
    }
  }

  private boolean selected;
  @Override
  public boolean isOn() {
    return selected;
  }

  @Override
  public TreeNode getParent() {
    return parentTable;
  }

  public void setIcon(com.luciad.gui.ILcdIcon aIcon) {
    icon = aIcon;
  }

  public com.luciad.gui.ILcdIcon getIcon() {
    return icon;
  }

  public void setColumn(com.luciad.format.vpf.VpfColumn aColumn) {
    // The icon is rebuilt from whatever provider the tree holds at this moment; with no provider
    // it is cleared.
    column = aColumn;
    if (tree.iconProvider != null) {
      setIcon(tree.iconProvider.createPanel(aColumn));
    }
    else {
      setIcon(null);
    }
  }

  public com.luciad.format.vpf.VpfColumn getColumn() {
    return column;
  }

  public String getName() {
    return getColumn().getName();
  }

  @Override
  public String toString() {
    return getColumn().getDescription();
  }

    final VpfSelectionTree tree;
}
