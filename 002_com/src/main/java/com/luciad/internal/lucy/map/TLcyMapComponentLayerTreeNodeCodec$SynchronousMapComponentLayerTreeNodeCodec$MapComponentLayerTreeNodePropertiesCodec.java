/*
 * Layer codec that saves and restores the properties of a map component layer tree node through
 * the layer properties support of its base class. Decoding builds a new node for the given model
 * and lets that support fill it from the stored properties; encoding writes the given layer's
 * properties into the properties object.
 */
package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.format.ALcyGXYLayerCodecSupport;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

class TLcyMapComponentLayerTreeNodeCodec$SynchronousMapComponentLayerTreeNodeCodec$MapComponentLayerTreeNodePropertiesCodec
    extends ALcyGXYLayerCodecSupport {

  TLcyMapComponentLayerTreeNodeCodec$SynchronousMapComponentLayerTreeNodeCodec$MapComponentLayerTreeNodePropertiesCodec(String aCodecCode,
                                                                                                                       String aCodecDescription,
                                                                                                                       ILcdFilter aFilter) {
    super(aCodecCode, aCodecDescription, aFilter);
  }

  @Override
  public ILcdGXYLayer decodeLayer(ILcdModel aModel, String aVersion, ALcyProperties aProperties) {
    // The new node is filled in place by the decode call below and then returned as the layer.
    MapComponentLayerTreeNode lMapComponentLayerTreeNode = new MapComponentLayerTreeNode("A dummy label", aModel);
    getLayerPropertiesSupport().decode(aProperties, aVersion, lMapComponentLayerTreeNode);
    return lMapComponentLayerTreeNode;
  }

  @Override
  public void encodeLayer(ILcdGXYLayer aGXYLayer, String aVersion, ALcyProperties aProperties) {
    getLayerPropertiesSupport().encode(aGXYLayer, aVersion, aProperties);
  }

  @Override
  public String getDisplayName() {
    // Fixed name, the same for every instance whatever code or description it was built with.
    return "MapComponentLayerTreeNodePropertiesCodec";
  }
}
