/*
 * Turns a model into a list of at most one layer. The layer is built by a fresh
 * TLcyCompositeGXYLayerFactory over the Lucy environment of the add-on reached through the owning
 * PreviewLayerFactory.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.ILcdLayer;

import java.util.Collections;
import java.util.List;

/**
 * Creates GXY layers for models using Lucy's composite GXY layer factory.
 */
class ModelLayerProvider implements com.luciad.internal.lucy.addons.x.g {

  final PreviewLayerFactory owner;

  ModelLayerProvider(PreviewLayerFactory aPreviewLayerFactory) {
    owner = aPreviewLayerFactory;
  }

  @Override
  public List<ILcdLayer> em(ILcdModel aModel) {
    TLcyCompositeGXYLayerFactory lcyLayerFactory = new TLcyCompositeGXYLayerFactory(owner.addOn.fLucyEnv);

    A gxyLayer = lcyLayerFactory.createGXYLayer(aModel);
    // When the factory cannot handle the model it returns null, which is mapped to an empty list
    // so callers can iterate without a null check.
    if (gxyLayer != null) {
      return Collections.singletonList((ILcdLayer) gxyLayer);
    } else {
      return Collections.emptyList();
    }

  }
}
