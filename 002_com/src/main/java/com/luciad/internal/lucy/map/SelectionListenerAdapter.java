/*
 * Binds a selection listener to a LayerPanelFactory, so the layers checked for selected objects
 * are whatever the factory's getSelectableLayers returns for the view.
 */
package com.luciad.internal.lucy.map;

import java.util.Enumeration;

class SelectionListenerAdapter extends SelectionListenerBase {

  final LayerPanelFactory outer;

  SelectionListenerAdapter(LayerPanelFactory aLayerPanelFactory, com.luciad.lucy.map.ILcyGenericMapComponent aMapComponent) {
    super(aMapComponent);
    outer = aLayerPanelFactory;
  }

  @Override
  public Enumeration getSelectableLayers(com.luciad.view.ILcdView aView) {
    return outer.getSelectableLayers(aView);
  }
}
