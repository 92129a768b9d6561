package com.luciad.lucy.addons.workspace;

import java.awt.Component;

/**
 * Provides a strategy for choosing the location of workspaces to open and save.
 */
interface WorkspaceSelector {

  /**
   * Asks the user to choose a source file for loading the workspace.
   * @return the absolute path of the file to open, or {@code null} if the user cancelled the selection
   */
  String selectWorkspaceSource(Component aParentComponent);

  /**
   * Asks the user which file to use to save the workspace, if any.
   * @return the path where to write the workspace, or {@code null} if the user cancelled the selection.
   */
  String selectWorkspaceDestination(String aProposedDestination, Component aParentComponent);
}
