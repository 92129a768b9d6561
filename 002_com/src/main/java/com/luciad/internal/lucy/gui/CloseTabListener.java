/*
 * Handles the Close Tab menu item: it disposes the selected tab when that tab allows disposal,
 * then hides the popup.
 */
package com.luciad.internal.lucy.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseTabListener implements ActionListener {

  final TabCloseMenu owner;

  CloseTabListener(TabCloseMenu owner) {
    super();
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    // Expects the selected component to be a DisposableTab, which TabCloseMenu checks before
    // showing the popup.
    final DisposableTab tab = (DisposableTab) owner.tabbedPane.getSelectedComponent();
    if (tab.isDisposable()) {
      tab.disposeApp();
    }
    owner.popupMenu.setVisible(false);
  }
}
