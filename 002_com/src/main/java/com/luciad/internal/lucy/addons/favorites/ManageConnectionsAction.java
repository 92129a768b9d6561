/*
 * Opens the modal cache dialog on a fresh list from the manager, filtered by type or unfiltered
 * for null. Because the dialog is modal, setVisible blocks until it closes, so saveConnections
 * runs after all edits made in the dialog.
 */
package com.luciad.internal.lucy.addons.favorites;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Frame;
import java.awt.event.ActionEvent;

class ManageConnectionsAction extends ALcdAction {

  final String typeFilter;
  final ConnectionManager manager;

  ManageConnectionsAction(ConnectionManager aManager, String aTypeFilter) {
    manager = aManager;
    typeFilter = aTypeFilter;
    setName(TLcyLang.getString("Manage collected locations..."));
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    Frame owner = TLcdAWTUtil.cc(aEvent);
    ConnectionCacheDialog dialog = new ConnectionCacheDialog(owner, manager.createConnectionList(typeFilter));

    dialog.pack();
    dialog.setLocationRelativeTo(dialog.getParent());
    dialog.setVisible(true);

    manager.saveConnections();
  }

}
