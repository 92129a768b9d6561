/*
 * Node factory for VPF layer lists that builds a placeholder LayerNode from legacy stored layer
 * properties and saves nothing back.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.internal.lucy.codec.NodeFactoryContract;
import com.luciad.internal.lucy.util.GxyLayerCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Node factory that creates dummy label layers for the VPF layer list.
 */
class DummyLabelLayerFactory implements NodeFactoryContract {

  public ILcdGXYLayer createLayer(ILcdModel aModel, String aModelClassName, ALcyProperties aLayerProperties) {
    GxyLayerCodec codec = new GxyLayerCodec(aModelClassName);
    LayerNode label = new LayerNode("A dummy label");
    label.setModel(aModel);
    // Legacy properties are read under the TLcyVPFDecoderAddOn.layerList. prefix, the same prefix
    // GXYLayerListCodec passes to its base codec.
    codec.readLegacyLayerProperties(aLayerProperties, "TLcyVPFDecoderAddOn.layerList.", label);
    return label;
  }

  public void saveLayerProperties(ILcdGXYLayer aLayer, String aLayerName, ALcyProperties aLayerProperties) {
  }
}
