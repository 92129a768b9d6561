/*
 * Loads a map workspace file off the event thread and then rebuilds the map windows.
 * doInBackground checks the file and loads its map and level list; on any failure it logs the
 * error, queues an error dialog and returns null. done reads that result, optionally closes every
 * existing map, and opens a window for each loaded map at its stored level. The action's
 * workspaceIO must already exist, and the action creates it before starting this task.
 */
package com.luciad.lucy.addons.map;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

import com.luciad.internal.lucy.gui.CloseAction;
import com.luciad.internal.lucy.map.MapComponentUtil;
import com.luciad.internal.lucy.ui.popup.selection.BackgroundTask;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.util.language.Language;

class OpenWorkspaceThread extends BackgroundTask {
  final File file;
  final Component parent;
  final OpenWorkspaceAction action;

  OpenWorkspaceThread
          (OpenWorkspaceAction action, String _name, File _file, Component _parent) {
    super(_name);
    this.action = action;
    file = _file;
    parent = _parent;
  }

  @Override
  public Object doInBackground() {
    try {
      String filename = file.getAbsolutePath();
      if (!(action.workspaceIO.isWorkspaceFile(filename)) //not a map workspace
              ) {
        throw new IOException(Language.getString("Can't read workspace file"));
      }

      MapLevelList mapLevels = action.workspaceIO.loadWorkspace(filename);
      // An empty list is treated as a failure, so done gets null and leaves the existing maps
      // open.
      if (mapLevels.size() == 0) {
        throw new IOException(Language.getString("No maps defined in the workspace"));
      }

      return mapLevels;
    } catch (Exception exc) {
      OpenWorkspaceAction.sLogger.error(exc.getMessage(), exc);
      SwingUtilities.invokeLater(new ShowOpenErrorRunnable(this, exc));
    }

    return null;
  }

  @Override
  public void done() {

    MapLevelList mapLevels = (MapLevelList) get();

    if (mapLevels != null) {
      // remove existing views
      if (action.isClearExistingMaps()) {
        ILcyMapManager mapManager = action.fLucyEnv.getMapManager();
        // The maps are copied into an array before any are closed, so the closing loop does not
        // depend on the manager's count or indices.
        ILcyMapComponent[] existingViews = new ILcyMapComponent[mapManager.getMapComponentCount()];
        for (int i = 0; i < existingViews.length; i++) {
          existingViews[i] = mapManager.getMapComponent(i);
        }

        for (int i = 0; i < existingViews.length; i++) {
          // close
          new CloseAction().actionPerformed(new ActionEvent(existingViews[i], ActionEvent.ACTION_PERFORMED, ""));

        }
      }

      for (int i = 0; i < mapLevels.size(); ++i) {
        MapComponentUtil.createMapWindow(action.fLucyEnv,
                action.fLucyEnv.getMapManager(),
                mapLevels.getMap(i), mapLevels.getLevel(i), null, false, false);
        // Each map's window is created first, and only then is the map added to the manager.
        action.fLucyEnv.getMapManager().addMapComponent(mapLevels.getMap(i));
      }
    }
  }
}
