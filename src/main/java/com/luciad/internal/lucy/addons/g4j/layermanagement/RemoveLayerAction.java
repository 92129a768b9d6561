/*
 * Swing action with a tooltip and a long description. When fired, it asks the LayerManager it was
 * built with to remove the single layer it was built for.
 */
package com.luciad.internal.lucy.addons.g4j.layermanagement;

import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdLayer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An action that removes a 3D layer from the 3D view.
 */
public class RemoveLayerAction extends AbstractAction {

  private LayerManager layerManager;
  private ILcdLayer layer;

  public RemoveLayerAction(LayerManager aLayerManager, ILcdLayer aLayer) {
    layerManager = aLayerManager;
    layer = aLayer;
    putValue(Action.SHORT_DESCRIPTION, TLcyLang.getString("Remove layer"));
    putValue(Action.LONG_DESCRIPTION, TLcyLang.getString("Remove layer from 3D view"));
  }

  /**
   * The layer is fixed at construction, so each layer needs its own action instance.
   */
  public void actionPerformed(ActionEvent event) {
    layerManager.removeLayer(layer);
  }


}
