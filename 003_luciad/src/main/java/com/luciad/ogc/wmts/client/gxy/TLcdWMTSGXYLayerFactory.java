/*
 * Creates GXY layers for WMTS models by handing aS.asFactory a model test and a builder setup,
 * then delegating each call to the resulting factory.
 */
package com.luciad.ogc.wmts.client.gxy;

import com.luciad.model.ILcdModel;
import com.luciad.ogc.wmts.client.k;
import com.luciad.view.gxy.A;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.aS;

/**
 * <p>{@link ILcdGXYLayerFactory} for WebMap Tile Service (WMTS) data.</p>
 */
@com.luciad.util.f.a(
    dHy = ILcdGXYLayerFactory.class,
    dHz = 20000
)
public class TLcdWMTSGXYLayerFactory implements ILcdGXYLayerFactory {

  public TLcdWMTSGXYLayerFactory() {
  }

  @Override
  public A createGXYLayer(ILcdModel aModel) {
    return aS.asFactory(this::isWmtsModel, this::configurePainter)
             .createGXYLayer(aModel);
  }

  private boolean isWmtsModel(ILcdModel aModel) {
    // A model passes only if its descriptor is a k and the model itself is not a
    // com.luciad.model.A.
    return aModel.getModelDescriptor() instanceof k &&
           !(aModel instanceof com.luciad.model.A);
  }

  private void configurePainter(aS aGXYLayerBuilder) {
    // Each layer built here gets a new painter provider and is made non-selectable.
    aGXYLayerBuilder.setGXYPainterProvider(new com.luciad.internal.ogc.wmts.client.gxy.a());
    aGXYLayerBuilder.setSelectable(false);
  }

}
