/*
 * Builds a VPF layer tree node for models whose descriptor is a VpfLayerManager.VpfModelDescriptor
 * and returns null for every other model.
 */
package com.luciad.lucy.addons.vpf;

import com.luciad.internal.lucy.addons.vpf.VpfLayerManager;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyVPFLayerTreeNodeFactory implements ILcdGXYLayerFactory {

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    if (!(aModel.getModelDescriptor() instanceof VpfLayerManager.VpfModelDescriptor)) {
      return null;
    }

    VpfLayerManager.VpfModelDescriptor descriptor = ((VpfLayerManager.VpfModelDescriptor) aModel.getModelDescriptor());
    Object vpfDirectory = descriptor.getVpfDirectory();
    // The node is named after the VPF directory's string form and also keeps the directory object
    // itself.
    VpfLayerManager.VpfLayerNode layerNode = new VpfLayerManager.VpfLayerNode(vpfDirectory.toString(), vpfDirectory);
    layerNode.setModel(aModel);
    return layerNode;
  }
}
