/*
 * Turns models whose descriptor is a LayerDescriptor into LayerNode layers named after the
 * descriptor's layer data; VPFFormatWrapper places it in a composite factory after the wrapped
 * format's own factory.
 */
package com.luciad.lucy.addons.vpf;

import com.luciad.internal.lucy.addons.vpf.LayerDescriptor;
import com.luciad.internal.lucy.addons.vpf.LayerNode;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyVPFLayerTreeNodeFactory implements ILcdGXYLayerFactory {

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    if (!(aModel.getModelDescriptor() instanceof LayerDescriptor)) {
      // Null means this factory does not handle the model.
      return null;
    }

    Object data = ((LayerDescriptor) aModel.getModelDescriptor()).getLayerData();
    // The node name is the data's toString, so null layer data would fail here.
    LayerNode lNode = new LayerNode(data.toString(), data);
    lNode.setModel(aModel);

    return lNode;
  }
}
