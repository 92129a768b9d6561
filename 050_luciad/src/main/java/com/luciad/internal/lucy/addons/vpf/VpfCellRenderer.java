/*
 * Tree cell renderer that draws every FeatureClassNode and VpfNode with one shared
 * CheckBoxLabelPanel, set on each call to the node's selection flag, text and icon, and falls back
 * to DefaultTreeCellRenderer for other values. Because the same panel is returned for every row,
 * each call must reset every property it shows; TreeMouseListener hit-tests this panel to find the
 * check box under a click.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFFeatureClass;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A default tree cell renderer.
 * Renders the different node types differently.
 * Renders the feature class nodes with a checkBox, with their description
 * as a label and with the appropriate icon.
 **/
class VpfCellRenderer extends DefaultTreeCellRenderer {

  /**
   * One instance, built with false, is reused for every node row.
   */
  private CheckBoxLabelPanel component = new CheckBoxLabelPanel(false);

  public VpfCellRenderer() {
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree,
                                                Object value,
                                                boolean selected,
                                                boolean expanded,
                                                boolean leaf,
                                                int row,
                                                boolean hasFocus) {
    // Tested first, so feature class nodes get their description and icon rather than the generic
    // VpfNode text.
    if (value instanceof FeatureClassNode) {
      FeatureClassNode node = (FeatureClassNode) value;
      // The tree background is used regardless of the selected argument, so tree selection does
      // not change the row colour.
      component.setBackground(tree.getBackground());
      component.setSelected(node.isSelected());
      TLcdVPFFeatureClass featureClass = node.getFeatureClass();
      component.setText(featureClass.getDescription());
      component.setIcon(node.getIcon());
      return component;
    } else if (value instanceof VpfNode) {
      VpfNode node = (VpfNode) value;
      component.setBackground(tree.getBackground());
      component.setSelected(node.isSelected());
      component.setText(node.toString());
      // Cleared because the shared panel would otherwise keep the icon of the last feature class
      // drawn.
      component.setIcon(null);
      return component;
    } else {
      return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
  }

}
