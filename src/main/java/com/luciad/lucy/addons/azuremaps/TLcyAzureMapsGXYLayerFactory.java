package com.luciad.lucy.addons.azuremaps;

import com.luciad.earth.view.gxy.TLcdEarthGXYRasterPainter;
import com.luciad.format.azuremaps.AzureMapsModelDescriptor;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.addons.earth.layer.RasterTilePainter;
import com.luciad.internal.lucy.map.IdentifiedGXYLayer;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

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
    TLcdGXYLayer result = new IdentifiedGXYLayer(aModel, shortPrefix);
    //objects in the model are not selectable
    result.setSelectable(false);
    result.setSelectableSupported(false);
    //painter for just showing the model: maps with labels are painted with their own quality
    TLcdEarthGXYRasterPainter painter = new RasterTilePainter();
    boolean labeled = aModel.getModelDescriptor() instanceof AzureMapsModelDescriptor descriptor &&
                      descriptor.getDataSource().getMapStyle().isLabeled();
    painter.setQuality(labeled ? labeledQuality : aerialQuality);
    result.setGXYPainterProvider((ILcdGXYPainterProvider) painter);
    //icon shown for the layer
    result.setIcon(TLcdIconFactory.create("map_3D"));
    return result;
  }
}
