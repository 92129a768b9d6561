/*
 * Moves the selected layer one index lower in the layer control panel's layered and keeps that
 * layer selected. A listener on the layered re-evaluates the button whenever the layer list
 * changes.
 */
package com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.opengl;

import com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.LayerControlPanel;
import com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.SelectedLayerButton;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

/**
 * Moves the selected layer one place down in its layered (towards the down of the layer control's list).
 */
public class MoveLayerDownButton extends SelectedLayerButton {

  public MoveLayerDownButton(LayerControlPanel aLayerControlPanel) {
    super(TLcyLang.getString("Down"), TLcyLang.getString("Move the selected layer down"), aLayerControlPanel);
    // Without this, adding, removing or moving layers could leave the enabled state stale, for
    // example still enabled for a layer that now sits at index 0.
    aLayerControlPanel.getLayered().addLayeredListener(e -> updateEnabled());
  }

  @Override
  protected boolean canActOn(ILcdLayer aLayer) {
    ILcdLayered layered = getLayerControlPanel().getLayered();
    if (!layered.containsLayer(aLayer)) {
      return false;
    }
    int index = layered.indexOf(aLayer);
    // Index 0 is the lowest place, so with three layers only the layers at indexes 1 and 2 can
    // move down.
    return index > 0;
  }

  @Override
  protected void actOn(ILcdLayer aLayer) {
    ILcdLayered layered = getLayerControlPanel().getLayered();
    layered.moveLayerAt(layered.indexOf(aLayer) + (-1), aLayer);
    // Selects the moved layer again so that it stays the target of the buttons.
    getLayerControlPanel().setSelectedLayer(aLayer);
  }
}
