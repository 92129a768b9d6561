package com.luciad.lucy.addons.formatbar;

import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

import javax.swing.SwingUtilities;

/**
 * When a layer is added or removed to the map component's view, then try to switch to the correct format bar.
 */
class LayerStateListener
    implements ILcdLayeredListener {
  final FormatBarPanel<?, ?> panel;

  LayerStateListener(FormatBarPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent aEvent) {
    // 3: layer added, 5: layer removed, 17: all layers removed
    if (aEvent.getID() == 3) {
      SwingUtilities.invokeLater(new LayerAddedRefreshTask(this));
    } else if (aEvent.getID() == 5) {
      ILcdLayer layer = aEvent.getLayer();
      for (FormatBarEntry entry : panel.entries) {
        if (entry.getFormatBar().getLayer() == layer) {
          // Detaches the removed layer at once, so no bar keeps it until the queued refresh runs.
          entry.getFormatBar().setLayer(null);
        }
      }
      SwingUtilities.invokeLater(new LayerRemovedRefreshTask(this));
    } else if (aEvent.getID() == 17) {
      for (FormatBarEntry entry : panel.entries) {
        // When all layers are removed, bars are only detached; no refresh is queued.
        entry.getFormatBar().setLayer(null);
      }
    }
  }
}
