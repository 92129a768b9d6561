/*
 * Shows the content pane of the window holding the app's UI when the workspace manager is not
 * decoding a workspace, and hides it while it is.
 */
package com.luciad.internal.samples.lucy.frontend.mapcentric;

import com.luciad.gui.TLcdAWTUtil;

import javax.swing.RootPaneContainer;

class ContentPaneVisibilityTask
    implements Runnable {

  final WorkspaceStatusListener fListener;

  ContentPaneVisibilityTask(WorkspaceStatusListener aListener) {
    fListener = aListener;
  }

  @Override
  public void run() {
    // A parent that is not a RootPaneContainer, or null, leaves visibility unchanged.
    Object object = TLcdAWTUtil.findParentWindow(fListener.fApp.fUI);
    // The content pane is hidden while isDecodingWorkspace() returns true.
    if ( object instanceof RootPaneContainer ) {
      ((RootPaneContainer) object).getContentPane().setVisible(!fListener.fApp.getLucyEnv().getWorkspaceManager().isDecodingWorkspace());
    }
  }
}
