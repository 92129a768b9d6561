/*
 * Binds FormatBarAction to GXY views and layers; its createModel hook supplies a
 * CompositeCreateLayerAction built from the add-on's environment and the map component passed to
 * the constructor.
 */
package com.luciad.lucy.addons.formatbar;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.actions.AbstractCreateLayerAction;
import com.luciad.lucy.map.actions.CompositeCreateLayerAction;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

final class GxyFormatBarSupport extends FormatBarAction<ILcdGXYLayer, ILcdGXYView> {

  GxyFormatBarSupport(TLcyFormatBarAddOn aLcyFormatBar, ILcyMapComponent aMapComponent) {
    super(aLcyFormatBar, aMapComponent);
  }

  /**
   * A new action is built on every call.
   */
  @Override
  protected AbstractCreateLayerAction<ILcdGXYView, ILcdGXYLayer> createModel() {
    // The cast holds because the constructor accepts only a ILcyMapComponent.
    return new CompositeCreateLayerAction(getEnv(), (ILcyMapComponent) getMapComponent());
  }
}
