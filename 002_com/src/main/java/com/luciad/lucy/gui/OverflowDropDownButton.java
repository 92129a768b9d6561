/*
 * A drop-down button whose popup is the toolbar's drop-down panel; each drop-down first refills
 * that panel from the current overflow items.
 */
package com.luciad.lucy.gui;

import com.luciad.internal.samples.common.gui.DropDownButton;
import com.luciad.internal.samples.common.gui.PopupLocator;

import javax.swing.JComponent;

/**
 * Drop-down button implementation for the overflow integrated in the toolbar.
 */
class OverflowDropDownButton extends DropDownButton {
  final OverflowToolBar toolBar;

  OverflowDropDownButton(OverflowToolBar toolBar, JComponent popup, boolean vertical, PopupLocator locator) {
    super(popup, vertical, locator);
    this.toolBar = toolBar;
  }

  /**
   * The popup argument is not used, because updateOverflowMenu refills the same panel the
   * constructor received.
   */
  @Override
  protected void onDropDown(JComponent popup) {
    toolBar.updateOverflowMenu();
  }
}
