/*
 * Checks the recent files menu: with a maximum of two, four opens of three files leave the newest
 * two in the File menu. A RecentConnectionsActionList made on the event thread builds a menu
 * action for each connection held by the ConnectionManager of the same Lucy environment. The
 * preference for the action's ID places that action under File, Recent Files.
 */
package com.luciad.lucy.addons.recentfiles;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.connectionmanager.ConnectionContainer;
import com.luciad.internal.lucy.addons.connectionmanager.ConnectionManager;
import com.luciad.internal.lucy.recent.RecentConnectionsActionList;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The recent files add-on: the files the application opened are kept by its connection manager and
 * listed in the File menu newest first, once each, up to the configured number.
 */
class TLcyRecentFilesAddOnTest {

  @Test
  void menuListsTheNewestFilesOnceUpToTheMaximum() throws Exception {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    TLcyStringProperties preferences = new TLcyStringProperties();
    preferences.putInt("TLcyRecentFilesAddOn.numberOfRecentFiles", 2);
    preferences.putString("TLcyRecentFilesAddOn.openRecentFileAction.menuBar.item", "File,Recent Files,{0}");
    ConnectionManager connectionManager = ConnectionManager.getInstance(lucyEnv);
    EventQueue.invokeAndWait(() -> new RecentConnectionsActionList(lucyEnv, null, preferences, "TLcyRecentFilesAddOn.numberOfRecentFiles") {
      @Override
      protected ILcdAction createConnectionAction(ConnectionContainer aConnectionContainer) {
        ALcdAction action = new ALcdAction() {
          @Override
          public void actionPerformed(ActionEvent aEvent) {
          }
        };
        // This ID ties each action to the "TLcyRecentFilesAddOn.openRecentFileAction" preferences,
        // including the menu bar item path set above.
        action.putValue("LuciadMapActionID", "TLcyRecentFilesAddOn.openRecentFileAction");
        return action;
      }
    });

    for (String file : new String[]{"/data/a.shp", "/data/b.shp", "/data/c.shp", "/data/a.shp"}) {
      Thread.sleep(5); // each file its own access time
      connectionManager.addConnections(ConnectionContainer.createFromSource(file));
    }
    // Queuing an empty task and waiting for it lets any updates already queued on the event thread
    // run before the menu is read.
    EventQueue.invokeAndWait(() -> { });

    ILcyActionBar menuBar = lucyEnv.getUserInterfaceManager().getActionBarManager().getActionBar("menuBar", null);
    List<String> names = new ArrayList<>();
    for (int i = 0; i < menuBar.getActionBarItemCount(); i++) {
      // Each menu item's "Name" value holds the file path.
      names.add((String) ((ILcdAction) menuBar.getActionBarItem(i)).getValue("Name"));
    }
    // b dropped past the maximum; a, opened again last, is the newest and is inserted last
    assertEquals(List.of("/data/c.shp", "/data/a.shp"), names);
  }
}
