/*
 * Lightspeed counterpart of the GXY query: createLayers runs the CreateLayerAction logic and, when
 * it returns any list, empty ones included, calls setActiveChecked(true, false) on the
 * FormatBarAction before handing the same list back.
 */
package com.luciad.lucy.addons.formatbar;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.actions.lightspeed.CreateLayerAction;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

import java.awt.Component;
import java.util.List;

class FormatBarLayerQuery extends CreateLayerAction {
  final FormatBarActionFactory owner;
  final FormatBarAction listener;

  FormatBarLayerQuery(FormatBarActionFactory aOwner, ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent aMapComponent, FormatBarAction aListener) {
    super(aLucyEnv, aMapComponent);
    owner = aOwner;
    listener = aListener;
  }

  @Override
  public List<ILspInteractivePaintableLayer> createLayers(Component aComponent) throws IllegalArgumentException {
    List<ILspInteractivePaintableLayer> layers = super.createLayers(aComponent);
    // A null result skips the listener call.
    if (layers != null) {
      listener.setActiveChecked(true, false);
    }
    return layers;
  }
}
