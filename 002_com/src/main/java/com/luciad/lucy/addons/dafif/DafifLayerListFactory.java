/*
 * Node factory that builds tree-node layers for the add-on's layer list and persists them through
 * the legacy layer property format of a GxyLayerCodec.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.internal.lucy.codec.NodeFactoryContract;
import com.luciad.internal.lucy.map.LayerTreeNode;
import com.luciad.internal.lucy.util.GxyLayerCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;

class DafifLayerListFactory implements NodeFactoryContract {

  private final GxyLayerCodec registry = new GxyLayerCodec("com.luciad.lucy.addons.dafif.TLcyDAFIFAddOn$DAFIFLayerListFactory");

  private DafifLayerListFactory() {
  }

  @Override
  public ILcdGXYLayer createLayer(ILcdModel aModelDeclaration, String aLayerId, ALcyProperties aProperties) {
    // The node starts with a fixed label and the add-on's layer-node key;
    // readLegacyLayerProperties then fills it from the properties stored under aLayerId.
    LayerTreeNode node = new LayerTreeNode("A dummy label", TLcyDAFIFAddOn.LAYER_NODE_KEY);
    node.setModel(aModelDeclaration);
    registry.readLegacyLayerProperties(aProperties, aLayerId, node);
    return node;
  }

  @Override
  public void storeLayer(ILcdGXYLayer aLayerNode, String aLayerId, ALcyProperties aProperties) {
    registry.writeLegacyLayerProperties(aLayerNode, aLayerId, aProperties);
  }

}
