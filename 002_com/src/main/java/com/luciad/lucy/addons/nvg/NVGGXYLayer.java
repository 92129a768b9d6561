/*
 * GXY layer for NVG data that keeps the prefixed superclass behaviour but always reports editing
 * as unsupported.
 */
package com.luciad.lucy.addons.nvg;

import com.luciad.internal.lucy.map.PrefixedGXYLayer;
import com.luciad.model.ILcdModel;

/**
 * Custom layer class for NVG styled layers.
 */
class NVGGXYLayer extends PrefixedGXYLayer {

  NVGGXYLayer(ILcdModel aModel, String shortPrefix) {
    super(aModel, shortPrefix);
  }

  @Override
  public boolean isEditableSupported() {
    return false;
  }

}
