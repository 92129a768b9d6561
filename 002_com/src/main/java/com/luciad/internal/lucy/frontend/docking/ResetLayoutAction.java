/*
 * Action labelled with the localized "Reset layout" text. Performing it calls
 * DockingSetup.resetLayout, which restores the default layout, clears the layout undo history and
 * reapplies each frame's hidden or shown state.
 */
package com.luciad.internal.lucy.frontend.docking;

import com.jidesoft.docking.DockingManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetLayoutAction extends AbstractAction {
  private DockingManager manager;

  public ResetLayoutAction(DockingManager aDockingManager) {
    super(com.luciad.lucy.util.language.TLcyLang.getString("Reset layout"));
    manager = aDockingManager;
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    DockingSetup.resetLayout(manager);
  }
}
