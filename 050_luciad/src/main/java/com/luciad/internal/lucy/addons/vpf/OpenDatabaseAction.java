/*
 * Handler for the open button: it asks the panel for a root directory, clears the panel's database
 * cache, and, if a directory was picked, builds a CachingDatabaseGroup on it and shows it in the
 * tree, logging any failure.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenDatabaseAction
    implements ActionListener {

  final VpfBrowserPanel panel;

  OpenDatabaseAction(VpfBrowserPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    String rootpath = panel.chooseRootDirectory();
    // The cache is cleared even when the dialog was cancelled and rootpath is null.
    panel.model.clear();
    if (rootpath != null) {
      try {
        CachingDatabaseGroup group = new CachingDatabaseGroup(rootpath, panel.model);
        panel.selectGroup(group);
      } catch (Exception ex) {
        panel.logger.error(ex.getMessage(), ex);
      }
    }
  }

}
