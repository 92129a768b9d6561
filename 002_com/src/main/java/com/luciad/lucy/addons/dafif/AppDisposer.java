/*
 * Runnable that disposes one application pane; WorkspaceStatusListener2 runs one per open pane on
 * the event thread.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.lucy.gui.ApplicationPane;

class AppDisposer implements Runnable {
  final ApplicationPane app;
  final WorkspaceStatusListener2 owner;

  AppDisposer(WorkspaceStatusListener2 aOwner, ApplicationPane aApp) {
    owner = aOwner;
    app = aApp;
  }

  @Override
  public void run() {
    app.disposeApp();
  }
}
