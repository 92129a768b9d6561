/*
 * Layer group that accepts only GXY layers. Once its map panel has an interaction handler, it
 * sends each new layer through that handler's moveLayer instead of adding it directly.
 */
package com.luciad.lucy.map;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYLayerGroup;

class InteractiveLayer extends GXYLayerGroup {


  private MapPanel mapPanel;
  private boolean inUpdate = false;

  InteractiveLayer(String name, MapPanel mapPanel) {
    super(name);
    this.mapPanel = mapPanel;
  }

  InteractiveLayer(String name, ILcdIcon image, MapPanel mapPanel) {
    super(name, image);
    this.mapPanel = mapPanel;
  }

  @Override
  public boolean addLayer(ILcdLayer layer) throws IllegalArgumentException {
    if (!(layer instanceof ILcdGXYLayer)) {
      throw new IllegalArgumentException("Layer [" + layer + "] must be an instance of ILcdGXYLayer");
    }

    // The inUpdate flag makes a nested addLayer, made while moveLayer runs, take the plain group
    // add rather than looping back into the handler.
    if (mapPanel == null || mapPanel.getInteractionHandler() == null || inUpdate) {
      return super.addLayer(layer);
    }

    if (!containsLayer(layer)) {
      inUpdate = true;
      mapPanel.getInteractionHandler().moveLayer((ILcdGXYLayer) layer, 0, 8);
      inUpdate = false;
      return true;
    }
    return false;
  }


}
