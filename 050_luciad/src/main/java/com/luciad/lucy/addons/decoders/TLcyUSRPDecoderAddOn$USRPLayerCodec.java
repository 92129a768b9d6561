/*
 * Workspace layer codec for USRP. a builds a layer with the supplied layer factory, then passes
 * the stored properties, prefix and that layer to cNt().a. c hands the layer, prefix and
 * properties to cNt().d. The display name is KG applied to "USRP".
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.format.ALcyGXYLayerCodecSupport;
import com.luciad.lucy.util.e.a_2;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyUSRPDecoderAddOn$USRPLayerCodec extends ALcyGXYLayerCodecSupport {
   private ILcdGXYLayerFactory layerFactory;

   public TLcyUSRPDecoderAddOn$USRPLayerCodec(String codecId, String propertyPrefix, com.luciad.util.G filter, ILcdGXYLayerFactory layerFactory) {
      super(codecId, propertyPrefix, filter);
      this.layerFactory = layerFactory;
   }

   public com.luciad.view.gxy.A a(com.luciad.model.ILcdModel model, String prefix, a_2 properties) {
      com.luciad.view.gxy.A layer = this.layerFactory.createGXYLayer(model);
      this.cNt().a(properties, prefix, layer);
      return layer;
   }

   public void c(com.luciad.view.gxy.A layer, String prefix, a_2 properties) {
      this.cNt().d(layer, prefix, properties);
   }

   public String getDisplayName() {
      return com.luciad.lucy.util.language.a.KG("USRP");
   }
}
