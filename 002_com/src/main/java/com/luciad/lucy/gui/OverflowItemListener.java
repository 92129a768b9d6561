package com.luciad.lucy.gui;

import com.luciad.internal.samples.common.gui.DropDownButton;
import com.luciad.internal.samples.common.gui.PopupButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Action listener for components; hides the overflow popup for all action sources except popup buttons and
 * drop-down buttons.
 */
class OverflowItemListener implements ActionListener, ItemListener {
  final OverflowToolBar toolBar;

  OverflowItemListener(OverflowToolBar toolBar) {
    this.toolBar = toolBar;
  }

  @Override
  public void itemStateChanged(ItemEvent aItemEvent) {
    if (aItemEvent.getID() == 1) {
      toolBar.hidePopupLater();
    }
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    // Actions from popup and drop-down buttons leave the overflow popup open. Any other action
    // closes it.
    if (!(aActionEvent.getSource() instanceof PopupButton) && !(aActionEvent.getSource() instanceof DropDownButton)) {
      toolBar.hidePopupLater();
    }
  }
}
