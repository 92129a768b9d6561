/*
 * Draws each tree row as a check box beside the component produced by a wrapped renderer. The
 * check state comes from a given selection model rather than from the tree's own selected flag.
 */
package com.luciad.internal.lucy.gui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;
import javax.swing.tree.TreePath;

public class CheckBoxTreeCellRenderer extends JPanel implements TreeCellRenderer {

  private final TreeSelectionModel selectionModel;
  private final TreeCellRenderer delegate;
  private final JCheckBox checkBox = new JCheckBox();

  public CheckBoxTreeCellRenderer(TreeCellRenderer delegate, TreeSelectionModel selectionModel) {
    this.delegate = delegate;
    this.selectionModel = selectionModel;
    setLayout(new BorderLayout());
    setOpaque(false);
    checkBox.setOpaque(false);
  }

  @Override
  public Component getTreeCellRendererComponent(
          JTree tree, Object value, boolean selected, boolean expanded,
          boolean leaf, int row, boolean hasFocus) {

    Component renderer = delegate.getTreeCellRendererComponent(
        tree, value, selected, expanded, leaf, row, hasFocus);

    // The check box reflects the selection model's state for the row's path; the selected argument
    // only reaches the wrapped renderer.
    TreePath path = tree.getPathForRow(row);
    if (path != null) {
      checkBox.setSelected(selectionModel.isPathSelected(path));
    }

    // One panel is reused for every row, so its children are cleared before the current row's
    // check box and component are added.
    removeAll();
    add(checkBox, BorderLayout.WEST);
    add(renderer, BorderLayout.CENTER);

    return this;
  }

  protected JCheckBox getCheckBox() {
    return checkBox;
  }
}
