/*
 * Binds FormatBarAction to Lightspeed views and interactive paintable layers; createModel returns
 * a new CreateLayerAction over the environment and map component.
 */
package com.luciad.lucy.addons.formatbar;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.actions.AbstractCreateLayerAction;
import com.luciad.lucy.map.actions.lightspeed.CreateLayerAction;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

final class LightspeedFormatBarSupport extends FormatBarAction<ILspInteractivePaintableLayer, LightspeedView> {

  /**
   * The map component is typed with the same view and layer types that this class gives to
   * FormatBarAction.
   */
  LightspeedFormatBarSupport(TLcyFormatBarAddOn aFormatBarAddOn, ILcyGenericMapComponent<LightspeedView, ILspInteractivePaintableLayer> aMapComponent) {
    super(aFormatBarAddOn, aMapComponent);
  }

  @Override
  protected AbstractCreateLayerAction<LightspeedView, ILspInteractivePaintableLayer> createModel() {
    return new CreateLayerAction(getEnv(), getMapComponent());
  }
}
