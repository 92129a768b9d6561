/*
 * Menu action labelled with the localized Reset layout text that delegates to
 * DockingSupport.resetLayout for the manager given at construction.
 */
package com.luciad.internal.lucy.frontend.docking;

import com.jidesoft.docking.DockingManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.luciad.lucy.util.language.TLcyLang;

class ResetLayoutAction extends AbstractAction {
  private DockingManager dockingManager;

  public ResetLayoutAction(DockingManager aDockingManager) {
    super(TLcyLang.getString("Reset layout"));
    dockingManager = aDockingManager;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    DockingSupport.resetLayout(dockingManager);
  }
}
