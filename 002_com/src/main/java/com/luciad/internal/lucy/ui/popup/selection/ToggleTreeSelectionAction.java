/*
 * Flips the selection-model membership of each node selected in the tree, using the last component
 * of each path as the value: a value already in the selection is removed and any other value is
 * added, with one setSelected call per path.
 */
package com.luciad.internal.lucy.ui.popup.selection;

import com.luciad.gui.ALcdAction;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

class ToggleTreeSelectionAction extends ALcdAction {

  final JTree tree;
  final LabelSelectionPanel owner;

  ToggleTreeSelectionAction(LabelSelectionPanel owner, JTree tree) {
    this.owner = owner;
    this.tree = tree;
  }

  public void actionPerformed(ActionEvent e) {
    TreePath[] selectedPaths = tree.getSelectionPaths();
    List selectedValues = owner.selectionModel.getSelection();
    for (TreePath path : selectedPaths) {
      Object value = path.getLastPathComponent();
      owner.selectionModel.setSelected(value, !selectedValues.contains(value));
    }
  }

}
