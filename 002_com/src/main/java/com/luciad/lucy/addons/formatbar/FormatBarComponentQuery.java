/*
 * Extends the composite GXY layer-creation action so that whenever createLayers yields a list,
 * even an empty one, the FormatBarAction given at construction gets setActiveChecked(true, false);
 * the list itself is returned unchanged.
 */
package com.luciad.lucy.addons.formatbar;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.actions.CompositeCreateLayerAction;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.Component;
import java.util.List;

class FormatBarComponentQuery extends CompositeCreateLayerAction {
  final FormatBarActionFactory owner;
  final FormatBarAction listener;

  FormatBarComponentQuery(FormatBarActionFactory aOwner, ILcyLucyEnv aLucyEnv, ILcyMapComponent aMapComponent, FormatBarAction aListener) {
    super(aLucyEnv, aMapComponent);
    owner = aOwner;
    listener = aListener;
  }

  @Override
  public List<ILcdGXYLayer> createLayers(Component aComponent) throws IllegalArgumentException {
    List<ILcdGXYLayer> layers = super.createLayers(aComponent);
    // Only a null result leaves the listener untouched; an empty list still triggers it.
    if (layers != null) {
      listener.setActiveChecked(true, false);
    }
    return layers;
  }
}
