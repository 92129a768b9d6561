/*
 * Creates a LayerControlPanel, sizes its list to show the requested number of rows before
 * scrolling, and attaches the double-click visibility toggle.
 */
package com.luciad.internal.lucy.luciadx.gui.swing.layercontrol;

import com.luciad.view.ILcdLayered;

/**
 * Makes layer controls.
 */
public final class LayerControlPanels {

  private LayerControlPanels() {
  }

  /**
   * A layer control of the layered that shows the given number of layers without scrolling, configured with
   * {@link LayerControlPanelSupport#configure(LayerControlPanel)}.
   */
  public static LayerControlPanel create(ILcdLayered aLayered, int aVisibleLayerCount) {
    LayerControlPanel panel = new LayerControlPanel(aLayered);
    // The visible row count sets the preferred height of the list inside its scroll pane.
    panel.getLayerList().setVisibleRowCount(aVisibleLayerCount);
    LayerControlPanelSupport.configure(panel);
    return panel;
  }
}
