/*
 * Switches the logger of the busy-layer tree cell renderer to FINEST while the stored preference
 * is on, restores its former level when off, and repaints the active map's layer control so it
 * redraws.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.awt.Component;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Active settable giving access to the asynchronous painting logger of
 * {@link com.luciad.view.gxy.swing.TLcdGXYBusyLayerTreeNodeCellRenderer}.
 */
class AsynchronousPaintingActiveSettable extends APreferenceActiveSettable {

  private static Logger busyLayerLogger = Logger.getLogger("com.luciad.view.gxy.swing.TLcdGXYBusyLayerTreeNodeCellRenderer");
  /**
   * Captured once when the class loads; it may be null, which makes the logger inherit its
   * parent's level again.
   */
  private static final Level busyLayerOriginalLevel = busyLayerLogger.getLevel();
  private final ILcyLucyEnv fLucyEnv;

  AsynchronousPaintingActiveSettable(final TLcyDebugAddOn aAddOn) {
    super(aAddOn.getPreferencesTool().getUserPreferences(), aAddOn.getShortPrefix() + "debugAsynchronousPaintingActiveSettable");
    fLucyEnv = aAddOn.getLucyEnv();
  }

  @Override
  protected void onActiveChanged(boolean aActive) {
    busyLayerLogger.setLevel(aActive ? Level.FINEST : busyLayerOriginalLevel);
    // Null during the first call from the superclass constructor, so no repaint happens then.
    if (fLucyEnv != null) {
      ILcyGenericMapComponent map = fLucyEnv.getCombinedMapManager().getActiveMapComponent();
      if (map != null) {
        Component lc = map.getLayerControlComponent();
        if (lc != null) {
          lc.repaint();
        }
      }
    }
  }
}
