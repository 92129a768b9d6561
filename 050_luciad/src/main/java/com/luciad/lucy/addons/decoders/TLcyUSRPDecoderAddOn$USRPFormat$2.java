/*
 * Layer factory for USRP models. A tree model (an A instance) becomes a bo layer node holding one
 * child layer per child model, each made by a composite layer factory for the environment. Any
 * other model goes to the fallback factory.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyUSRPDecoderAddOn$USRPFormat$2 implements ILcdGXYLayerFactory {
   final ILcdGXYLayerFactory fallbackFactory;
   final USRPFormat format;

   TLcyUSRPDecoderAddOn$USRPFormat$2(USRPFormat format, ILcdGXYLayerFactory fallbackFactory) {
      this.format = format;
      this.fallbackFactory = fallbackFactory;
   }

   public com.luciad.view.gxy.A createGXYLayer(com.luciad.model.ILcdModel model) {
      if (model instanceof com.luciad.model.A) {
         com.luciad.internal.lucy.map.bo layerNode = new com.luciad.internal.lucy.map.bo(
            "A dummy label", "USRPFormat.layerNode"
         );
         layerNode.setModel(model);
         ILcdGXYLayerFactory childFactory = new TLcyCompositeGXYLayerFactory(this.format.getLucyEnv());
         com.luciad.model.A modelNode = (com.luciad.model.A)model;

         // Children are passed to r in index order from 0 up to aak(); a tree with no children
         // yields an empty node.
         for (int index = 0; index < modelNode.aak(); index++) {
            layerNode.r(childFactory.createGXYLayer(modelNode.dQ(index)));
         }

         // The placeholder label given to the constructor is replaced, after all children are
         // added, with text from bB.fB(model).
         layerNode.setLabel(com.luciad.internal.util.bB.fB(model));
         return layerNode;
      } else {
         return this.fallbackFactory.createGXYLayer(model);
      }
   }
}
