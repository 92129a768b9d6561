/*
 * A GXY layer for the APP-6A format that keeps the layer codec which built it and keeps the
 * model's display name in step with the layer label.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.internal.lucy.map.DefaultLucyGXYLayer;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;

/**
 * An APP-6A implementation of a Lucy model layer.
 */
class APP6ALayer extends DefaultLucyGXYLayer {

  final TLinAPP6AFormat$APP6ALayerCodec codec;

  APP6ALayer(TLinAPP6AFormat$APP6ALayerCodec codec,
             ILcdModel aModel,
             String prefix) {
    super(aModel, prefix);
    this.codec = codec;
  }

  @Override
  public void setLabel(String aLabel) {
    super.setLabel(aLabel);

    // Only models with an APP6AModelDescriptor get the label as display name; for any other
    // descriptor only the layer label changes.
    ILcdModelDescriptor descriptor = getModel().getModelDescriptor();
    if (descriptor instanceof APP6AModelDescriptor) {
      ((APP6AModelDescriptor) descriptor).setDisplayName(aLabel);
    }
  }

}
