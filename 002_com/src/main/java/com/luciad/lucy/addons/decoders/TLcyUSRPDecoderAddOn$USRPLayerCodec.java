/*
 * Workspace codec for USRP layers. Restoring rebuilds the layer from its model with the given
 * layer factory, then passes the properties and layer id to dEk().a. Storing passes the layer, id
 * and properties to dEk().d. The codec id, property prefix and model filter go straight to the
 * support class.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.format.ALcyGXYLayerCodecSupport;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyUSRPDecoderAddOn$USRPLayerCodec extends ALcyGXYLayerCodecSupport {

      private ILcdGXYLayerFactory layerFactory;

      public TLcyUSRPDecoderAddOn$USRPLayerCodec(String aCodecId, String aPropertyPrefix, com.luciad.util.ILcdFilter aFilter,
                                                 ILcdGXYLayerFactory aLayerFactory) {
        super(aCodecId, aPropertyPrefix, aFilter);
        layerFactory = aLayerFactory;
      }

      @Override
      public ILcdGXYLayer a(ILcdModel aModel, String aLayerId, ALcyProperties aProperties) {
        // The layer is built fresh from the model before the stored properties are applied to it.
        ILcdGXYLayer layer = layerFactory.createGXYLayer(aModel);
        dEk().a(aProperties, aLayerId, layer);
        return layer;
      }

      @Override
      public void c(ILcdGXYLayer aLayer, String aLayerId, ALcyProperties aProperties) {
        dEk().d(aLayer, aLayerId, aProperties);
      }

      @Override
      public String getDisplayName() {
        // The display name is looked up through TLcyLang with the key "USRP".
        return com.luciad.lucy.util.language.TLcyLang.getString("USRP");
      }
    }
