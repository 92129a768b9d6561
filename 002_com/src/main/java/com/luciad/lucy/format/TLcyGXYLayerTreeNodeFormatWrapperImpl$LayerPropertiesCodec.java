/*
 * Workspace codec that restores and stores the layer tree nodes made by the tree-node format
 * wrapper. Loading builds a fresh layer from the model through the wrapper's createLayer and then
 * applies the saved settings. Both loading and saving use the wrapper's layer style codec for
 * GXYLayer instances and the generic layer properties support for any other layer.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.format.ALcyGXYLayerCodecSupport;
import com.luciad.internal.lucy.map.GXYLayer;
import com.luciad.lucy.util.properties.ALcyProperties;

class TLcyGXYLayerTreeNodeFormatWrapperImpl$LayerPropertiesCodec extends ALcyGXYLayerCodecSupport {
   final TLcyGXYLayerTreeNodeFormatWrapperImpl formatWrapper;

   protected TLcyGXYLayerTreeNodeFormatWrapperImpl$LayerPropertiesCodec(TLcyGXYLayerTreeNodeFormatWrapperImpl aFormatWrapper) {
      super("does_not_matter", aFormatWrapper.getShortPrefix(), new LayerPropertiesProvider(aFormatWrapper));
      this.formatWrapper = aFormatWrapper;
   }

   @Override
   public com.luciad.view.gxy.Layer load(com.luciad.model.ILcdModel aModel, String aRef, ALcyProperties aProperties) {
      // A null layer from the wrapper ends loading with null, and no properties are applied.
      com.luciad.view.TreeLayer layer = this.formatWrapper.createLayer(aModel);
      if (layer != null) {
         if (layer instanceof GXYLayer) {
            this.formatWrapper.layerStyler.load((GXYLayer)layer, aRef, aProperties);
         } else {
            this.getLayerPropertiesSupport().loadLayerProperties(aProperties, aRef, (com.luciad.view.gxy.Layer)layer);
         }

         return (com.luciad.view.gxy.Layer)layer;
      } else {
         return null;
      }
   }

   @Override
   public void save(final com.luciad.view.gxy.Layer aGXYLayer, final String aRef, final ALcyProperties aProperties) {
      // Mirrors load, so a layer is saved by the same mechanism that will read it back.
      if (aGXYLayer instanceof GXYLayer) {
         this.formatWrapper.layerStyler.save(aGXYLayer, aRef, aProperties);
      } else {
         this.getLayerPropertiesSupport().saveLayerProperties(aGXYLayer, aRef, aProperties);
      }

   }

   @Override
   public String getDisplayName() {
      return "Generic GXYLayerTreeNode Codec";
   }
}
