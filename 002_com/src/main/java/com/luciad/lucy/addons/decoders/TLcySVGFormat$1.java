/*
 * Creates a layer for an SVG model. The layer is a d_2 built with the format's short prefix and
 * painted by a ShapePainterProvider. Its pen is derived from the model reference and the format's
 * properties under the format's property prefix. createGXYLayer delegates to createLayer.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.map.d_2;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcySVGFormat$1 implements ILcdGXYLayerFactory {

  final SvgFormat format;

  TLcySVGFormat$1(SvgFormat formatObj) {
    super();
    this.format = formatObj;
  }

  public com.luciad.internal.lucy.map.aU createLayer(ILcdModel aModel) {
    d_2 modelLayer =
            new d_2(aModel, format.getShortPrefix());
    modelLayer.setModel(aModel);
    modelLayer.setGXYPainterProvider(new ShapePainterProvider());
    modelLayer.setGXYPen(com.luciad.internal.lucy.util.aH.a(aModel.getModelReference(), format.getProperties(),
                                              format.getPropertyPrefix()));
    return modelLayer;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    return createLayer(aModel);
  }
}
