/*
 * Renders tree nodes whose user object is a TreeItem as a transparent, never-highlighted cell with
 * the item's label in black and its icon drawn in a 16 by 16 box. An item without an icon gets a
 * small dark gray shape instead.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.gui.FixedSizeIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ShapeIcon;
import com.luciad.gui.swing.TLcdSWIcon;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Displays a TreeNode.
 */
class TreeNodeRenderer extends DefaultTreeCellRenderer {

  private static final ILcdIcon blankIcon = new ShapeIcon(3, 6, Color.darkGray);
  /**
   * One FixedSizeIcon is reused for every cell and switched to the current item's icon on each
   * call.
   */
  private FixedSizeIcon iconPainter = new FixedSizeIcon(null, 16, 16);

  public Component getTreeCellRendererComponent(JTree pTree,
                                                Object pValue,
                                                boolean pSelected,
                                                boolean pExpanded,
                                                boolean pLeaf,
                                                int pRow,
                                                boolean pHasFocus) {
    // Passes false for selected, so DefaultTreeCellRenderer never draws the selection look.
    super.getTreeCellRendererComponent(pTree, pValue, false, pExpanded, pLeaf, pRow, pHasFocus);
    // Every value must be a DefaultMutableTreeNode holding a TreeItem, or a cast fails.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) pValue;
    TreeItem item = (TreeItem) node.getUserObject();

    setOpaque(false);
    setText(item.getLabel());
    setIcon(new TLcdSWIcon(iconPainter));
    if (item.getIcon() != null) {
      iconPainter.setIcon(item.getIcon());
    } else {
      iconPainter.setIcon(blankIcon);
    }
    // A fully transparent color, so no background is painted behind unselected cells.
    setBackgroundNonSelectionColor(new Color(0, 0, 0, 0));
    setForeground(Color.BLACK);
    return this;
  }
}
