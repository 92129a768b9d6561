/*
 * Layer factory for SVG models. createLayer builds a d_2 layer from the model and the format's
 * short prefix, paints it with a new SVGPainterProvider, and sets a pen from aH.a given the model
 * reference, format properties and property prefix. createGXYLayer simply delegates to
 * createLayer.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.map.d_2;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcySVGFormat$1 implements ILcdGXYLayerFactory {
   final SVGFormat format;

   TLcySVGFormat$1(SVGFormat format) {
      this.format = format;
   }

   public com.luciad.internal.lucy.map.aU createLayer(com.luciad.model.ILcdModel model) {
      d_2 layer = new d_2(
         model, this.format.getShortPrefix()
      );
      layer.setModel(model);
      layer.setGXYPainterProvider(new SVGPainterProvider());
      layer.setGXYPen(com.luciad.internal.lucy.util.aH.a(model.getModelReference(), this.format.getProperties(), this.format.getPropertyPrefix()));
      return layer;
   }

   public com.luciad.view.gxy.A createGXYLayer(com.luciad.model.ILcdModel model) {
      return this.createLayer(model);
   }
}
