package com.luciad.lucy.addons.azuremaps;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.format.model.ModelUtil;
import com.luciad.internal.format.raster.gxy.painter.RasterPainterProvider;
import com.luciad.internal.lucy.map.PrefixedGXYLayer;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.BasicGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Creates GXY layers for Azure Maps models, using the given painting qualities.
 */
class TLcyAzureMapsGXYLayerFactory implements ILcdGXYLayerFactory {

  /**
   * Passed to the layer so its properties are stored under the add-on prefix.
   */
  private final String shortPrefix;
  private final double aerialQuality;
  private final double labeledQuality;

  TLcyAzureMapsGXYLayerFactory(String aShortPrefix, double aAerialQuality, double aLabeledQuality) {
    shortPrefix = aShortPrefix;
    aerialQuality = aAerialQuality;
    labeledQuality = aLabeledQuality;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    BasicGXYLayer result = new PrefixedGXYLayer(aModel, shortPrefix);
    //objects in the model are not selectable
    result.setSelectable(false);
    result.setSelectableSupported(false);
    //painter for just showing the model
    result.setGXYPainterProvider((ILcdGXYPainterProvider) new RasterPainterProvider(ModelUtil.getPaintableContent(aModel), aerialQuality, labeledQuality));
    //icon shown for the layer
    result.setIcon(TLcdIconFactory.create("map_3D"));
    return result;
  }
}
