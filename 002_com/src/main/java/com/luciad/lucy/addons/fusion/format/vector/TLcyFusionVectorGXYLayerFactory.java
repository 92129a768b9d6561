/*
 * Creates a FusionGXYLayer for each supported Fusion model and null for any other, setting fixed
 * display defaults and a pen derived from the model reference.
 */
package com.luciad.lucy.addons.fusion.format.vector;

import com.luciad.internal.lucy.addons.fusion.FusionModelUtil;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.Layer;
import com.luciad.view.gxy.PenMode;

class TLcyFusionVectorGXYLayerFactory implements ILcdGXYLayerFactory {

  private final String prefix;

  public TLcyFusionVectorGXYLayerFactory(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public Layer createGXYLayer(ILcdModel aModel) {
    if (!FusionModelUtil.isFusionModelSupported(aModel)) {
      return null;
    } else {
      // The factory prefix is used as the layer ID, so all layers from one factory share it.
      FusionGXYLayer layer = new FusionGXYLayer(aModel, prefix);

      layer.setVisible(true);
      layer.setSelectable(true);
      layer.setEditable(false);
      // Labels are off in general but shown for selected objects.
      layer.setLabeled(false);
      layer.setSelectionLabeled(true);

      layer.setGXYPen(PenFactory.createPen(aModel.getModelReference(), PenMode.DEFAULT));

      return layer;
    }
  }
}
