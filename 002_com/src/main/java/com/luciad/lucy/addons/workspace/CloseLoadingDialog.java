/*
 * Ends a workspace-load progress display by detaching the status panel's listeners, then hiding
 * its dialog; the loader runs it through invokeAndWait.
 */
package com.luciad.lucy.addons.workspace;

import javax.swing.JDialog;

class CloseLoadingDialog implements Runnable {

  final WorkspaceStatusPanel state;
  final JDialog dialog;

  CloseLoadingDialog(WorkspaceStatusPanel aState, JDialog aDialog) {
    state = aState;
    dialog = aDialog;
  }

  @Override
  public void run() {
    state.removeListeners();
    dialog.setVisible(false);
  }
}
