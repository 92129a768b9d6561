package com.luciad.lucy.addons.fusion.format.raster;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.lucy.map.IdentifiedGXYLayer;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.painter.TLcdGXYImagePainter;

/**
 * Creates read-only image layers for raster models: each layer carries the given id, cannot be
 * edited, labeled or selected, paints through an image painter built for the model, draws with the
 * fastest pen for the model's reference, and takes its icon from the icon provider.
 */
class TLcyFusionRasterGXYLayerFactory implements ILcdGXYLayerFactory {

  private final ILcdObjectIconProvider iconProvider;
  private final String layerId;

  public TLcyFusionRasterGXYLayerFactory(ILcdObjectIconProvider aIconProvider, String aID) {
    iconProvider = aIconProvider;
    layerId = aID;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    TLcdGXYLayer layer = new IdentifiedGXYLayer(aModel, layerId);
    layer.setEditable(false);
    layer.setLabeled(false);
    layer.setSelectable(false);
    layer.setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));

    layer.setGXYPainterProvider(
        TLcdGXYImagePainter.create(aModel, null)
    );

    ILcdIcon icon = iconProvider.getIcon(aModel);
    // A null icon from the provider leaves the layer's default icon in place.
    if (icon != null) {
      layer.setIcon(icon);
    }

    return layer;
  }

}
