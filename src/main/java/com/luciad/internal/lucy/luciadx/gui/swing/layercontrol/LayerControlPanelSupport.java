/*
 * Adds a mouse listener to a layer control's list. On a double click it switches the visibility of
 * the selected layer and repaints the list so that the greyed-out state follows.
 */
package com.luciad.internal.lucy.luciadx.gui.swing.layercontrol;

import com.luciad.view.ILcdLayer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The common behaviour of layer controls: double-clicking a layer switches its visibility.
 */
public final class LayerControlPanelSupport {

  private LayerControlPanelSupport() {
  }

  public static void configure(final LayerControlPanel aLayerControlPanel) {
    aLayerControlPanel.getLayerList().addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent aEvent) {
        // Acts on the selected layer of the control, not on the row under the pointer.
        if (aEvent.getClickCount() == 2) {
          ILcdLayer layer = aLayerControlPanel.getSelectedLayer();
          if (layer != null) {
            layer.setVisible(!layer.isVisible());
            aLayerControlPanel.getLayerList().repaint();
          }
        }
      }
    });
  }
}
