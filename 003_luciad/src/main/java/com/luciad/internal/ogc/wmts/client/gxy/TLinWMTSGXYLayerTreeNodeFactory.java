/*
 * Turns an empty WMTS model into a layer tree node made by a delegate factory and sets that node's
 * z-order. Any other model, or a model without a descriptor, gets null.
 */
package com.luciad.internal.ogc.wmts.client.gxy;

import com.luciad.internal.samples.common.layer.LayerOrderUtil;
import com.luciad.model.ModelUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.ogc.wmts.client.WmtsModelDescriptor;
import com.luciad.util.service.LcdService;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayerTreeNodeFactory;

/**
 * TLinWMTSGXYLayerTreeNodeFactory is an implementation of {@link com.luciad.view.gxy.ILcdGXYLayerFactory} that
 * delegates to a layer tree node factory for empty WMTS models.
 */
@LcdService(
    service = ILcdGXYLayerFactory.class,
    priority = 19999)
public class TLinWMTSGXYLayerTreeNodeFactory
    implements ILcdGXYLayerFactory {

  private final ILcdGXYLayerFactory delegate;
  private final int zOrder;

  public TLinWMTSGXYLayerTreeNodeFactory() {
    // Defaults to a TLcdGXYLayerTreeNodeFactory delegate and z-order 1. The package-private
    // constructor lets a caller supply another delegate or order.
    this(new TLcdGXYLayerTreeNodeFactory(), 1);
  }

  TLinWMTSGXYLayerTreeNodeFactory(ILcdGXYLayerFactory aDelegate, int aZOrder) {
    delegate = aDelegate;
    zOrder = aZOrder;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    ILcdModelDescriptor descr = aModel.getModelDescriptor();
    // All three checks must hold. A WMTS model that is not empty gets null here, as does a model
    // with another descriptor type.
    if (descr != null && descr instanceof WmtsModelDescriptor && ModelUtil.isEmptyModel(aModel)) {
      ILcdGXYLayer node = delegate.createGXYLayer(aModel);
      LayerOrderUtil.setZOrder(node, this.zOrder);
      return node;
    } else {
      return null;
    }
  }
}
