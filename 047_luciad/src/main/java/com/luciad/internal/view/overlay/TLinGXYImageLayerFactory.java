package com.luciad.internal.view.overlay;

import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.format.raster.RasterModelBase;
import com.luciad.imaging.ImageModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelTrees;
import com.luciad.util.service.LcdService;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.graphics.ILcdGXYLayerFactory;
import com.luciad.view.graphics.ModelGXYLayer;
import com.luciad.view.gxy.editor.RasterGXYPainter;

/**
 * Factory for creating a GXY layer for raster images.
 */
@LcdService(
  service = ILcdGXYLayerFactory.class,
  priority = 50000
)
public class TLinGXYImageLayerFactory implements ILcdGXYLayerFactory {

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // The filter lambda ignores its candidate and tests aModel directly. Unsupported or empty
    // models yield whatever the asFactory factory returns for rejected models.
    return ModelGXYLayer.asFactory(
        candidate -> isSupportedModel(aModel) && !ModelTrees.isEmptyModel(aModel),
        this::initLayer
    ).createGXYLayer(aModel);
  }

  /**
   * Checks whether the data of the given ILcdModel can be painted with this factory.
   *
   * @param aModel the model
   * @return whether the factory supports the supplied ILcdModel
   */
  protected boolean isSupportedModel(ILcdModel aModel) {
    ILcdModelDescriptor source = aModel.getModelDescriptor();
    // A model qualifies when its descriptor is any of the three raster or image descriptor types.
    return source instanceof RasterModelBase
           || source instanceof RasterModelDescriptor
           || source instanceof ImageModelDescriptor;
  }

  /**
   * Initializes this layer according to its model.
   * This method can be overridden to customize the layer returned by this factory.
   */
  protected void initLayer(ModelGXYLayer aLayer) {
    aLayer.setSelectable(false);
    aLayer.setEditable(false);
    aLayer.setLabeled(false);
    // The raster layer is display-only, with no selection, editing or labels, so only a painter
    // provider is set.
    aLayer.setGXYPainterProvider(RasterGXYPainter.createPainterProvider(aLayer.getModel(), null));
  }

}
