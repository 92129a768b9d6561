/*
 * Copies a check box's selected state into the tree's saveMemory flag. No layers are refreshed, so
 * the mode only takes effect at the next layer update.
 */
package com.luciad.format.vpf;

class SaveMemoryListener implements java.awt.event.ItemListener {
  final VpfDatabaseTree tree;

  SaveMemoryListener(VpfDatabaseTree vpfDatabaseTree) {
    this.tree = vpfDatabaseTree;
  }

  /**
   * Save Memory if true.
   */
  @Override
  public void itemStateChanged(java.awt.event.ItemEvent event) {
    if (event.getSource() instanceof javax.swing.JCheckBox) {
      tree.saveMemory = ((javax.swing.JCheckBox) event.getSource()).isSelected();
    }
  }
}
