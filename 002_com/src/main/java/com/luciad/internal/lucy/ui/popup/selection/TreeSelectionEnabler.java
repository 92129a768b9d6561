package com.luciad.internal.lucy.ui.popup.selection;

import com.luciad.gui.ILcdAction;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Keeps the enabled state of the toggle action up to date:
 * If there's a tree selection, the action is enabled.
 */
class TreeSelectionEnabler implements TreeSelectionListener {

  final ILcdAction action;
  final LabelSelectionPanel owner;

  TreeSelectionEnabler(LabelSelectionPanel owner, ILcdAction action) {
    this.owner = owner;
    this.action = action;
  }

  /**
   * The source is cast to JTree because this listener is only registered on the panel's tree.
   */
  public void valueChanged(TreeSelectionEvent e) {
    JTree tree = (JTree) e.getSource();
    action.setEnabled(tree.getSelectionCount() > 0);
  }

}
