/*
 * Renders VPF tree nodes. Column and base nodes are drawn through one shared check row whose check
 * state, text and icon are reset for each cell, and any other node falls back to the default
 * label.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders checkable nodes with a VpfCheckRow, and all other nodes with the default renderer.
 */
class CheckableTreeCellRenderer extends DefaultTreeCellRenderer {
  private VpfCheckRow checkableRenderer = new VpfCheckRow(false);

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    Component comp;
    // Column nodes are tested first, so they show their column description and icon instead of the
    // plain toString text used for base nodes.
    if (value instanceof VpfColumnNode) {
      VpfColumnNode checkable = (VpfColumnNode) value;
      checkableRenderer.setBackground(tree.getBackground());
      checkableRenderer.setOn(checkable.isOn());
      checkableRenderer.setText(checkable.getColumn().getDescription());
      checkableRenderer.setIcon(checkable.getIcon());
      comp = checkableRenderer;
    } else if (value instanceof VpfBaseNode) {
      VpfBaseNode checkable = (VpfBaseNode) value;
      checkableRenderer.setBackground(tree.getBackground());
      checkableRenderer.setOn(checkable.isOn());
      checkableRenderer.setText(checkable.toString());
      checkableRenderer.setIcon(null);
      comp = checkableRenderer;
    } else {
      comp = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    }
    return comp;
  }
}
