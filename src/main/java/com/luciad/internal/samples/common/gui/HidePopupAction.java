/*
 * Hides the popup when triggered; the popup controller binds it to the Escape key in the content's
 * input map.
 */
package com.luciad.internal.samples.common.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that hides the popup.
 */
class HidePopupAction extends AbstractAction {
  final PopupController popup;

  HidePopupAction(PopupController popup) {
    this.popup = popup;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    popup.setPopupVisible(false);
  }
}
