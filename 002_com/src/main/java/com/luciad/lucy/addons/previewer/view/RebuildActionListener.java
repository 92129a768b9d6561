/*
 * Serves as the refresh timer's action, so each expiry of the timer rebuilds the panel's menu on
 * the event dispatch thread.
 */
package com.luciad.lucy.addons.previewer.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Rebuild the previewer menu.
 */
class RebuildActionListener implements ActionListener {

  final PreviewAddOnPanel panel;

  RebuildActionListener(PreviewAddOnPanel pPanel) {
    panel = pPanel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    panel.rebuildActions();
  }
}
