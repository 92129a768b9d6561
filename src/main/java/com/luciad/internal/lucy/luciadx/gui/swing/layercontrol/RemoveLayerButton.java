/*
 * A SelectedLayerButton whose action removes the selected layer from the control's ILcdLayered;
 * the base class handles enabling and checks the selection before calling actOn.
 */
package com.luciad.internal.lucy.luciadx.gui.swing.layercontrol;

import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdLayer;

/**
 * Removes the selected layer from the layered of its layer control.
 */
public class RemoveLayerButton extends SelectedLayerButton {

  public RemoveLayerButton(LayerControlPanel aLayerControlPanel) {
    super(TLcyLang.getString("Remove"), TLcyLang.getString("Remove the selected layer"), aLayerControlPanel);
  }

  @Override
  protected void actOn(ILcdLayer aLayer) {
    // When the layered reports the removal, the control rebuilds its list and drops the selection.
    getLayerControlPanel().getLayered().removeLayer(aLayer);
  }
}
