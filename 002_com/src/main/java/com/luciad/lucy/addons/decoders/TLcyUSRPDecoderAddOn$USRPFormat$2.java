/*
 * Layer factory for USRP models. A model tree node becomes a bo layer node that holds the tree
 * model and one created layer for each sub-model. Any other model is passed unchanged to the
 * delegate factory given at construction.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyUSRPDecoderAddOn$USRPFormat$2 implements ILcdGXYLayerFactory {

            final ILcdGXYLayerFactory delegateFactory;
            final USRPFormat format;

            TLcyUSRPDecoderAddOn$USRPFormat$2(USRPFormat formatObj, ILcdGXYLayerFactory aLayerFactory) {
              this.format = formatObj;
              delegateFactory = aLayerFactory;
            }

            @Override
            public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
              if (aModel instanceof com.luciad.model.ILcdModelTreeNode) {
                com.luciad.internal.lucy.map.bo aLayerTreeNode =
                        new com.luciad.internal.lucy.map.bo("A dummy label", "USRPFormat.layerNode");
                aLayerTreeNode.setModel(aModel);
                // Sub-models go through a composite factory built from the format's Lucy
                // environment, not through delegateFactory.
                ILcdGXYLayerFactory layerFactory = new TLcyCompositeGXYLayerFactory(format.getLucyEnv());
                com.luciad.model.ILcdModelTreeNode aCompositeModel = (com.luciad.model.ILcdModelTreeNode) aModel;
                // Sub-layers are created in index order, from 0 to modelCount minus 1, and each is
                // passed to l. A tree node with no sub-models gives a layer node with no l calls.
                for (int i = 0; i < aCompositeModel.modelCount(); i++) {
                  ILcdModel aSubModel = aCompositeModel.getModel(i);
                  aLayerTreeNode.l(layerFactory.createGXYLayer(aSubModel));
                }
                aLayerTreeNode.setLabel(com.luciad.internal.util.bB.gn(aModel));
                return aLayerTreeNode;
              } else {
                return delegateFactory.createGXYLayer(aModel);
              }
            }
          }
