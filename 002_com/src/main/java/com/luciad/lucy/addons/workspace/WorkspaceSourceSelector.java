/*
 * Adapts the addon to WorkspaceDestinationChooser by forwarding both calls to its protected
 * selection methods, so overrides in an addon subclass reach every action holding this chooser.
 */
package com.luciad.lucy.addons.workspace;

import java.awt.Component;

class WorkspaceSourceSelector implements WorkspaceDestinationChooser {

  final TLcyWorkspaceAddon addon;

  WorkspaceSourceSelector(TLcyWorkspaceAddon aAddon) {
    addon = aAddon;
  }

  @Override
  public String selectWorkspaceSource(Component aParentComponent) {
    return addon.selectWorkspaceSource(aParentComponent);
  }

  @Override
  public String selectWorkspaceDestination(String aDefaultWorkspacePath, Component aParentComponent) {
    return addon.selectWorkspaceDestination(aDefaultWorkspacePath, aParentComponent);
  }
}
