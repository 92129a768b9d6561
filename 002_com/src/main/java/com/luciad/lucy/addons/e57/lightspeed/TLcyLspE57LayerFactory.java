/*
 * Builds Lightspeed layers for E57 models. Each layer paints its model's body with a point-cloud
 * painter, which is made from the model's E57 descriptor and a painter provider derived from the
 * model.
 */
package com.luciad.lucy.addons.e57.lightspeed;

import com.luciad.format.e57.E57ModelDescriptor;
import com.luciad.internal.samples.lightspeed.pointcloud.PointCloudPainter;
import com.luciad.layer.support.LayerSupport;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.PaintRepresentation;
import com.luciad.view.lightspeed.painter.PainterProvider;

/**
 * Factory that creates layers for E57 models.
 */
class TLcyLspE57LayerFactory extends ALspSingleLayerFactory {

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    // Accepts any model, even though createLayer casts the descriptor to E57ModelDescriptor.
    return true;
  }

  public LspLayer createLayer(ILcdModel aModel) {
    PainterProvider painterProvider =
            LayerSupport.createPainterProvider(aModel);
    PointCloudPainter dataModel =
            new PointCloudPainter((E57ModelDescriptor) aModel.getModelDescriptor(), painterProvider);
    return LayerSupport.newBuilder().
            model(aModel).
            painter(PaintRepresentation.BODY, dataModel).
            build();
  }
}
