/*
 * Moves the selected layer one index higher in the layer control panel's layered and keeps that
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
 * Moves the selected layer one place up in its layered (towards the up of the layer control's list).
 */
public class MoveLayerUpButton extends SelectedLayerButton {

  public MoveLayerUpButton(LayerControlPanel aLayerControlPanel) {
    super(TLcyLang.getString("Up"), TLcyLang.getString("Move the selected layer up"), aLayerControlPanel);
    // Without this, adding, removing or moving layers could leave the enabled state stale, for
    // example still enabled for a layer that is now last.
    aLayerControlPanel.getLayered().addLayeredListener(e -> updateEnabled());
  }

  @Override
  protected boolean canActOn(ILcdLayer aLayer) {
    ILcdLayered layered = getLayerControlPanel().getLayered();
    if (!layered.containsLayer(aLayer)) {
      return false;
    }
    int index = layered.indexOf(aLayer);
    // With three layers the last index is 2, so only the layers at indexes 0 and 1 can move up.
    return index < layered.layerCount() - 1;
  }

  @Override
  protected void actOn(ILcdLayer aLayer) {
    ILcdLayered layered = getLayerControlPanel().getLayered();
    // A layer at index 1 of three moves to index 2, and it is then selected again so that it stays
    // the buttons' target.
    layered.moveLayerAt(layered.indexOf(aLayer) + (1), aLayer);
    getLayerControlPanel().setSelectedLayer(aLayer);
  }
}
