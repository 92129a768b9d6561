/*
 * Handles the open button: it asks for a VPF root, then loads that root as the panel's library and
 * logs any failure.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenDatabaseAction implements ActionListener {

  final DatabaseSelectionPanel panel;

  OpenDatabaseAction(DatabaseSelectionPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    String path = panel.chooseVpfRoot();
    // The model cache is cleared even when the chooser is cancelled.
    panel.mapContext.clear();
    if (path != null) {
      try {
        CachedVpfLibrary lib = new CachedVpfLibrary(path, panel.mapContext);
        panel.setLibrary(lib);
      } catch (Exception ioe) {
        panel.logger.error(ioe.getMessage(), ioe);
      }
    }
  }
}
