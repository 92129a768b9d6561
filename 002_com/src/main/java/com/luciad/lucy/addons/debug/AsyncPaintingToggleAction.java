/*
 * Turns FINEST logging of a busy-layer renderer logger on and off through a preference-backed
 * toggle, then repaints the active map so the change shows at once. Switching off restores the
 * level the logger had when the class was loaded.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.awt.Component;
import java.util.logging.Level;
import java.util.logging.Logger;

class AsyncPaintingToggleAction extends PreferenceToggleAction {
  private static Logger busyLayerLogger = Logger.getLogger("com.luciad.view.gxy.swing.TLcdGXYBusyLayerTreeNodeCellRenderer");
  /**
   * Read once at class load. If the logger had no level of its own this is null, and restoring
   * null makes the logger inherit its parent's level again.
   */
  private final static Level busyLayerLevel = busyLayerLogger.getLevel();
  private final ILcyLucyEnv lucyEnv;

  AsyncPaintingToggleAction(TLcyDebugAddOn aTLcyDebugAddOn) {
    super(aTLcyDebugAddOn.getPreferencesTool().getUserPreferences(), aTLcyDebugAddOn.getShortPrefix() + "debugAsynchronousPaintingActiveSettable");
    lucyEnv = aTLcyDebugAddOn.getLucyEnv();
  }

  @Override
  protected void onActiveChanged(boolean aActive) {
    busyLayerLogger.setLevel(aActive ? Level.FINEST : busyLayerLevel);
    // The superclass constructor calls this method before lucyEnv is assigned, so the field is
    // null on that first call.
    if (lucyEnv != null) {
      ILcyGenericMapComponent mapComponent = lucyEnv.getMapManager().getActiveMapComponent();
      if (mapComponent != null) {
        Component component = mapComponent.getComponent();
        if (component != null) {
          component.repaint();
        }
      }
    }
  }
}
