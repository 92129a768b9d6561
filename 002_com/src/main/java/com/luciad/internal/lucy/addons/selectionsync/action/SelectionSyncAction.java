/*
 * Installs a SelectionSynchronizer on a LightspeedView in the same steps as
 * SelectionSynchronizer.install: every existing layer is slotted first, then the synchronizer
 * registers for later layer events.
 */
package com.luciad.internal.lucy.addons.selectionsync.action;

import com.luciad.internal.lucy.addons.selectionsync.SelectionSynchronizer;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.lightspeed.LightspeedView;

import java.util.Enumeration;

/**
 * Static helper class for installing a SelectionSynchronizer on a LightspeedView.
 */
public class SelectionSyncAction {

  public static void attach(LightspeedView view) {
    SelectionSynchronizer sync = new SelectionSynchronizer();

    for (Enumeration e = view.layers(); e.hasMoreElements(); ) {
      ILcdLayer layer = (ILcdLayer) e.nextElement();
      sync.updateSlot(true, layer);
    }

    view.addLayerListener((ILcdLayeredListener) sync);
  }

}
