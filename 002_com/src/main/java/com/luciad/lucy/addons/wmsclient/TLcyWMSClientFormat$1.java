/*
 * Layer factory for WMS models. It lets TLcdWMSProxyGXYLayerFactory build the layer and, for
 * WmsGXYLayer results, picks a WmsLayerController from those in the Lucy environment to supply the
 * painter provider. It gives the WMS model an exception handler when it has none, then returns the
 * layer wrapped in a WMSLayerWrapper with a display label. It reads lucyEnv and wmsPlugin from the
 * owning WmsClientFormat.
 */
package com.luciad.lucy.addons.wmsclient;

import com.luciad.internal.lucy.addons.wmsclient.WMSLayerWrapper;
import com.luciad.internal.lucy.addons.wmsclient.WMSModelUtil;
import com.luciad.internal.lucy.addons.wmsclient.WmsExceptionHandler;
import com.luciad.internal.lucy.addons.wmsclient.WmsLayerController;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.wms.client.gxy.TLcdWMSProxyGXYLayerFactory;
import com.luciad.wms.client.gxy.WmsGXYLayer;
import com.luciad.wms.client.model.WmsModel;

import java.util.List;

class TLcyWMSClientFormat$1 implements ILcdGXYLayerFactory {
   TLcdWMSProxyGXYLayerFactory delegateFactory;
   final WmsClientFormat owner;

   TLcyWMSClientFormat$1(WmsClientFormat aOwner) {
      this.owner = aOwner;
      this.delegateFactory = new TLcdWMSProxyGXYLayerFactory();
   }

   @Override
   public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
      // A null result means the delegate cannot handle this model, and that is passed straight on.
      ILcdGXYLayer layer = this.delegateFactory.createGXYLayer(aModel);
      if (layer == null) {
         return null;
      }
      if (layer instanceof WmsGXYLayer) {
         List controllers = this.owner.lucyEnv.getObjects(WmsLayerController.class);
         WmsLayerController controller = this.owner.wmsPlugin;
         WmsLayerController preferred = null;

         // use the first preferred controller, else the last fallback controller, else the default one
         for (int i = 0; i < controllers.size() && preferred == null; i++) {
            WmsLayerController candidate = (WmsLayerController) controllers.get(i);
            if (candidate.isPreferred()) {
               preferred = candidate;
            }
         }

         if (preferred == null) {
            for (WmsLayerController candidate : (List<WmsLayerController>) controllers) {
               if (candidate.isFallback()) {
                  controller = candidate;
               }
            }
         } else {
            controller = preferred;
         }

         ((WmsGXYLayer) layer).setGXYPainterProvider(controller.createPainterProvider(layer));
      }

      // Expects the model's first element to be a WmsModel.
      WmsModel wmsModel = (WmsModel) aModel.elements().nextElement();
      // A handler that is already set is kept; one is only added when it is missing.
      if (wmsModel.getExceptionHandler() == null) {
         wmsModel.setExceptionHandler(new WmsExceptionHandler(this.owner.lucyEnv));
      }

      // The wrapper keeps the delegate factory. Its label is replaced by the single-layer display
      // name derived from its model and its current label.
      WMSLayerWrapper wrapper = new WMSLayerWrapper(this.delegateFactory, layer, this.owner.lucyEnv);
      wrapper.setLabel(WMSModelUtil.getSingleLayerDisplayName(wrapper.getModel(), wrapper.getLabel()));
      return wrapper;
   }
}
