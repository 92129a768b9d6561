/*
 * Copies a check box's selected state into the tree's follow flag, then refreshes the view's
 * layers so they are decoded against the original or the current bounds.
 */
package com.luciad.format.vpf;

class FollowListener implements java.awt.event.ItemListener {
  final VpfDatabaseTree tree;

  FollowListener(VpfDatabaseTree vpfDatabaseTree) {
    this.tree = vpfDatabaseTree;
  }

  /**
   * Following Mode if true.
   */
  @Override
  public void itemStateChanged(java.awt.event.ItemEvent event) {
    // Events from any other source are ignored.
    if (event.getSource() instanceof javax.swing.JCheckBox) {
      tree.follow = ((javax.swing.JCheckBox) event.getSource()).isSelected();
      tree.updateLayers(tree.gxyView);
    }
  }
}
