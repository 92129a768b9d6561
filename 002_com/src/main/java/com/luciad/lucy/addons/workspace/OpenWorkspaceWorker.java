/*
 * Loads a workspace file away from the calling thread. The load settings come from the owning
 * action, and the outcome is handed back to that action for reporting once the task is done.
 */
package com.luciad.lucy.addons.workspace;

import com.luciad.internal.lucy.ui.popup.selection.BackgroundTask;

import java.awt.Component;

/*
 * Background thread that executes the actual loading of the workspace file.
 */
class OpenWorkspaceWorker extends BackgroundTask {
  final OpenWorkspaceAction owner;
  private final String filePath;
  private final Component parent;

  public OpenWorkspaceWorker(OpenWorkspaceAction aOwner, String aFilePath, Component aParent) {
    super("OpenWorkspaceThread");
    owner = aOwner;
    filePath = aFilePath;
    parent = aParent;
  }

  @Override
  public Object doInBackground() {
    return OpenWorkspaceAction.loadWorkspaceInBackground(owner.lucyEnv, filePath, parent, owner.showProgress, owner.showDialog, owner.addon);
  }

  @Override
  public void done() {
    // The background result is cast to Exception, so the load helper must return an Exception or
    // null. Anything else fails here with a ClassCastException.
    Exception result = (Exception) get();
    OpenWorkspaceAction.reportLoadResult(owner, result, owner.lucyEnv.getModelGroupRegistry().getWorkspaceCodec(), filePath, parent, owner.lucyEnv);
  }
}
