/*
 * Builds GXY layers for models whose descriptor marks them as raster, multilevel raster or image
 * data and whose model tree is not empty. createGXYLayer hands a model filter and initLayer to
 * TLcdGXYLayer.asFactory, so each layer this factory creates is read-only, unlabeled imagery drawn
 * by an image painter.
 */
package com.luciad.internal.view.gxy;

import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.imaging.ILcdImageModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdModelTreeNodeUtil;
import com.luciad.util.service.LcdService;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.painter.TLcdGXYImagePainter;

/**
 * A {@code ILcdGXYLayerFactory} for image and raster files.
 * It installs a layer that can render the imagery.
 */
@LcdService(service = ILcdGXYLayerFactory.class, priority = 50000)
public class TLinGXYImageLayerFactory implements ILcdGXYLayerFactory {

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // The filter checks aModel itself rather than the lambda's parameter; a model must pass both
    // the descriptor check and the non-empty check before initLayer runs.
    return TLcdGXYLayer.asFactory(model -> isImageOrRaster(aModel) && !TLcdModelTreeNodeUtil.isEmptyModel(aModel), this::initLayer).createGXYLayer(aModel);
  }

  /**
   * Decides by the descriptor's type alone; a null descriptor fails every instanceof test and
   * gives false.
   */
  protected boolean isImageOrRaster(ILcdModel aModel) {
    ILcdModelDescriptor md = aModel.getModelDescriptor();
    return md instanceof TLcdRasterModelDescriptor ||
           md instanceof TLcdMultilevelRasterModelDescriptor ||
           md instanceof ILcdImageModelDescriptor;
  }

  /**
   * Expects the layer's model to be set already, because the painter provider is built from
   * getModel().
   */
  protected void initLayer(TLcdGXYLayer aLayerSFCT) {
    aLayerSFCT.setSelectable(false);
    aLayerSFCT.setEditable(false);
    aLayerSFCT.setLabeled(false);

    ILcdGXYPainterProvider painterProvider = TLcdGXYImagePainter.create(aLayerSFCT.getModel(), null);
    aLayerSFCT.setGXYPainterProvider(painterProvider);
  }
}
