/*
 * Turns models of a format wrapper's format into GXY layers. Empty tree-node models become tree
 * layers, and so do model lists when the wrapper's list flag is set; the children of such a layer
 * are built from each child model. Other models of the format go to the delegate factory, and
 * models outside the format yield null. The wrapper's filter, list flag and createLayer steer each
 * choice.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.modellist.APP6ACodedWrapper;
import com.luciad.internal.lucy.modellist.AbstractSymbolAdapter;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.model.IndexedModel;
import com.luciad.model.TLcdModelList;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyGXYLayerTreeNodeFormatWrapperImpl$2 implements ILcdGXYLayerFactory {
   final TLcyGXYLayerTreeNodeFormatWrapperImpl formatWrapper;
   final ILcdGXYLayerFactory delegateFactory;

   TLcyGXYLayerTreeNodeFormatWrapperImpl$2(TLcyGXYLayerTreeNodeFormatWrapperImpl aFormatWrapper, ILcdGXYLayerFactory aDelegateFactory) {
      this.formatWrapper = aFormatWrapper;
      this.delegateFactory = aDelegateFactory;
   }

   @Override
   public com.luciad.view.gxy.Layer createGXYLayer(com.luciad.model.ILcdModel aModel) {
      if (!this.formatWrapper.isModelOfFormat(aModel)) {
         return null;
      } else {
         // A tree node must be empty here; one holding 3 elements throws an exception that names
         // that count.
         if (aModel instanceof com.luciad.model.ModelTreeNode && aModel instanceof IndexedModel) {
            int count = ((IndexedModel) aModel).size();
            if (count > 0) {
               throw new UnsupportedOperationException("Model[" + aModel + "] is a model tree node but contains " + count + " element(s). Only empty model tree nodes are supported by this format wrapper.");
            }
         }

         if ((aModel instanceof com.luciad.model.ModelTreeNode || this.formatWrapper.wrapListModels && aModel instanceof TLcdModelList) && (this.formatWrapper.modelFilter == null || this.formatWrapper.modelFilter.accept(aModel))) {
            // Lists get the adapter first, so the layer's model and the child lookups below both
            // go through it.
            if (aModel instanceof TLcdModelList) {
               aModel = new AbstractSymbolAdapter((TLcdModelList) aModel);
            }

            com.luciad.view.TreeLayer layer = this.formatWrapper.createLayer(aModel);
            ILcdGXYLayerFactory tLcyCompositeGXYLayerFactory = new TLcyCompositeGXYLayerFactory(this.formatWrapper.getLucyEnv());
            // Children are layered by a composite factory over the Lucy environment, so any
            // registered format may take them; children it rejects with null are left out.
            for (int i = 0; i < APP6ACodedWrapper.getChildModelCount(aModel); i++){
               com.luciad.view.gxy.Layer childLayer = tLcyCompositeGXYLayerFactory.createGXYLayer(APP6ACodedWrapper.getChildModel(aModel, i));
               if (childLayer != null) {
                  layer.addLayer(childLayer);
               }
            }

            return (com.luciad.view.gxy.Layer) layer;
         } else {
            return this.delegateFactory.createGXYLayer(aModel);
         }
      }
   }
}
