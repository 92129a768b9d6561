/*
 * Builds one GXY layer per model, identified by the given prefix, that cannot be edited, labeled
 * or selected. Its pen is built from the model's reference with the default pen type, and its
 * painters come from a raster painter provider created for the same model.
 */
package com.luciad.lucy.addons.fusion.format.raster;

import com.luciad.internal.lucy.map.IdentifiedLayer;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYPenType;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.painter.RasterPainterProviderFactory;

class TLcyFusionRasterGXYLayerFactory implements ILcdGXYLayerFactory {

  private final String prefix;

  public TLcyFusionRasterGXYLayerFactory(String prefix) {
    this.prefix = prefix;
  }

  // Implementations for ILcdGXYLayerFactory.

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModelContext) {
    TLcdGXYLayer gxyLayer = new IdentifiedLayer(aModelContext, prefix);
    // the images are not editable
    gxyLayer.setEditable(false);
    // the images are not labeled
    gxyLayer.setLabeled(false);
    // Selection is turned off as well, so the layer only displays.
    gxyLayer.setSelectable(false);
    gxyLayer.setGXYPen(PenFactory.createController(aModelContext.getModelReference(), GXYPenType.DEFAULT));
    gxyLayer.setGXYPainterProvider(RasterPainterProviderFactory.createPainterProvider(aModelContext, null));
    return gxyLayer;
  }

}
