/*
 * Toggles the visible flag of the selected layer; unlike the other buttons here, it does not
 * override canActOn.
 */
package com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.opengl;

import com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.LayerControlPanel;
import com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.SelectedLayerButton;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdLayer;

/**
 * Switches the visibility of the selected layer.
 */
public class LayerVisibilityButton extends SelectedLayerButton {

  public LayerVisibilityButton(LayerControlPanel aLayerControlPanel) {
    super(TLcyLang.getString("Visible"), TLcyLang.getString("Show or hide the selected layer"), aLayerControlPanel);
  }

  @Override
  protected void actOn(ILcdLayer aLayer) {
    // Reads the flag and then inverts it, so a hidden layer becomes visible and a visible one
    // becomes hidden.
    aLayer.setVisible(!aLayer.isVisible());
  }
}
