/*
 * Coordinates the add-on with workspace status changes. Status 0 suppresses layer adding by the
 * map-manager listener and disposes every open loader pane on the event thread. Status 1 adds the
 * add-on to map components that no restored pane set up, then clears that record and lifts the
 * suppression.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.workspace.WorkspaceStatus;
import com.luciad.lucy.workspace.WorkspaceStatusListener;

import java.util.LinkedList;
import java.util.List;

class WorkspaceStatusListener2 implements WorkspaceStatusListener {
  final TLcyDAFIFAddOn addOn;

  WorkspaceStatusListener2(TLcyDAFIFAddOn aAddOn) {
    addOn = aAddOn;
  }

  @Override
  public void workspaceStatusChanged(WorkspaceStatus aNewStatus) {
    if (aNewStatus.getID() == 0) {
      addOn.mapManagerListener.setSuppressed(true);
      // Iterates over a copy, so the open-pane list may change while panes are disposed.
      List<ApplicationPane> open = new LinkedList<ApplicationPane>(addOn.openApps);
      for (ApplicationPane each : open) {
        TLcdAWTUtil.invokeAndWait(new AppDisposer(this, each));
      }
    } else if (aNewStatus.getID() == 1) {
      // Load this add-on's layers if not loaded already.
      ILcyMapManager manager = addOn.fLucyEnv.getMapManager();
      for (int i = 0; i < manager.getMapComponentCount(); i++) {
        final ILcyMapComponent view = manager.getMapComponent(i);
        if (!addOn.mapLayers.contains(view)) {
          TLcdAWTUtil.invokeAndWait(new LayerAdder(this, view));
        }
      }
      // Cleared only after the loop, because the loop uses it to skip components the pane codec
      // already set up.
      addOn.mapLayers.clear();
      addOn.mapManagerListener.setSuppressed(false);
    }
  }
}
