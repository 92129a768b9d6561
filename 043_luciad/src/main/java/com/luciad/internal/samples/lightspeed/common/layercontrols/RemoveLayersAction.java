/*
 * Removes each layer in the action's current layer list from its tree layered. The action is
 * enabled only while the inherited checks pass and that list holds at least one layer.
 */
package com.luciad.internal.samples.lightspeed.common.layercontrols;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.samples.common.layerControls.actions.AbstractLayerAction;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

/**
 * Action to remove the selected layers from this tree layered.
 */
public class RemoveLayersAction extends AbstractLayerAction {

  public RemoveLayersAction(ILcdTreeLayered aLayered) {
    super(aLayered);
    setShortDescription("Remove selected layer(s)");
    setIcon(TLcdIconFactory.create("delete"));
  }

  @Override
  protected boolean shouldBeEnabled() {
    // With nothing selected the button stays disabled, even when the base class would enable it.
    return super.shouldBeEnabled() && !this.getLayers().isEmpty();
  }

  public void actionPerformed(ActionEvent e) {
    ArrayList<ILcdLayer> layers = getLayers();
    ILcdTreeLayered layered = getLayered();
    // Without a tree layered the action does nothing.
    if (layered != null) {
      for (ILcdLayer layer : layers) {
        layered.removeLayer(layer);
      }
    }
  }
}
