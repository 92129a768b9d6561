/*
 * Decorates another GXY layer factory. When the created layer is a t, it sets visible only the
 * element at the last index: if hy() returns 3, br(0) and br(1) are hidden and br(2) is shown. Any
 * other result, including null, is returned unchanged.
 */
package com.luciad.lucy.addons.netcdf;

import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.ILcdLayerTreeNode;

class TLcyNetCDFFormatAddOn$NetCDFLayerTreeNodeFormatWrapper$NetCDFSingleVisibleLayerFactory implements ILcdGXYLayerFactory {

  private final ILcdGXYLayerFactory factory;

  public TLcyNetCDFFormatAddOn$NetCDFLayerTreeNodeFormatWrapper$NetCDFSingleVisibleLayerFactory(ILcdGXYLayerFactory layerFactory) {
    this.factory = layerFactory;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModelContext) {
    A gxyLayer = factory.createGXYLayer(aModelContext);
    if (gxyLayer instanceof t) {
      //hide all layers except the last one
      t aCompositeLayer = (t) gxyLayer;
      for (int i = 0; i < aCompositeLayer.hy(); i++) {
        aCompositeLayer.br(i).setVisible(i == (aCompositeLayer.hy() - 1));
      }
    }
    return gxyLayer;
  }
}
