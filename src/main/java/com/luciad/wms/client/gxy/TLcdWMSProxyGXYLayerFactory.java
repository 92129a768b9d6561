/*
 * Decides whether a model is a WMS proxy model. It needs a WMS proxy model descriptor and a first
 * element that is an ALcdWMSProxy, and in that case it returns a WMS proxy layer. Any other model,
 * including null, gives null, so a chain of factories can move on.
 */
package com.luciad.wms.client.gxy;

import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.wms.client.model.ALcdWMSProxy;
import com.luciad.wms.client.model.TLcdWMSProxyModelDescriptor;

import java.util.Enumeration;

/**
 * The WMS client's GXY layer factory: creates
 * a {@link TLcdWMSProxyGXYLayer} for a model that holds a WMS proxy, null for any other model.
 */
public class TLcdWMSProxyGXYLayerFactory implements ILcdGXYLayerFactory {

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    if (aModel == null || !(aModel.getModelDescriptor() instanceof TLcdWMSProxyModelDescriptor)) {
      return null;
    }
    Enumeration elements = aModel.elements();
    // Only the first element is checked. An empty model or a model with no enumeration gets no
    // layer.
    if (elements == null || !elements.hasMoreElements() || !(elements.nextElement() instanceof ALcdWMSProxy)) {
      return null;
    }
    return new TLcdWMSProxyGXYLayer(aModel);
  }
}
