/*
 * Keeps a Lightspeed layer's icon in line with its layer style, using LayerIconHelper to decide
 * whether an icon applies and to build it.
 */
package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.internal.lucy.format.AbstractLayerIconUpdater;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * Sets the icon of a Lightspeed layer based on its layer style.
 */
public class LayerIconUpdater extends AbstractLayerIconUpdater<ILspLayer> {

  private final LayerIconHelper iconHelper;

  LayerIconUpdater(ILspLayer aLayer, ILcyLayerStyleProvider aLayerStyleProvider, ILcyLucyEnv aLucyEnv) {
    super(aLayer, aLayerStyleProvider.getStyle(aLayer));
    iconHelper = new LayerIconHelper(aLucyEnv, aLayerStyleProvider);
    // Runs last, once iconHelper is assigned, since updateIcon depends on that field.
    initialize();
  }

  @Override
  protected void updateIcon() {
    ILspLayer layer = getLayer();
    if (iconHelper.hasIcon(layer)) {
      layer.setIcon(iconHelper.createIcon(layer));
    } else {
      // Clears any earlier icon when the style no longer yields one.
      layer.setIcon(null);
    }
  }

}
