/*
 * Workspace codec for adapter tree nodes, built on ViewTreeCodec, which handles the child layers
 * under the "childLayers" key. Instead of a model reference it stores a reference to the wrapped
 * GXY layer under the "adaptee" key and always decodes the model as one shared empty ObjectTable.
 * On load the referenced layer is converted and passed through FallbackLayerReplacer the same way
 * GXYLayerCodec does it.
 */
package com.luciad.lucy.addons.lightspeedadapter.gxy;

import com.luciad.internal.lucy.addons.lightspeedadapter.FallbackLayerReplacer;
import com.luciad.internal.lucy.addons.lightspeedadapter.layer.LayerConversions;
import com.luciad.internal.lucy.codec.ViewTreeCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ObjectTable;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.lightspeed.layer.adapter.gxy.GXYAdapterLayerTreeNode;

import java.io.IOException;

/**
 * ALcyWorkspaceCodec for LayerTreeNode implementations that adapt GXY layers
 */
class LayerTreeNodeCodec extends ViewTreeCodec {

  /**
   * Returned by decodeModelReference, since no model is saved for these nodes.
   */
  private static final ILcdModel emptyModel = new ObjectTable();

  private static final String adapteeKey = "adaptee";
  private static final String childLayersKey = "childLayers";

  private ILcyLucyEnv lucyEnv;
  private LayerItemMapper styleProvider;

  LayerTreeNodeCodec(String aUid, String aPrefix, ILcyLucyEnv aLucyEnv, LayerItemMapper aStyleProvider) {
    // ChildLayerFilter decides which children the base codec handles under childLayersKey.
    super(aUid, aPrefix, childLayersKey, "", new ChildLayerFilter());

    lucyEnv = aLucyEnv;
    styleProvider = aStyleProvider;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec, Object anObject, Object aState) {
    // The && short-circuits, so the cast runs only after the base codec accepts the object; the
    // wrapped GXY layer must also be referable, or encodeExtras could not store it.
    return super.canEncodeObject(aCodec, anObject, aState) &&
           aCodec.canReferenceObject(((GXYAdapterLayerTreeNode) anObject).getGXYLayer());
  }

  /**
   * Left empty so that no model reference is written; the node is rebuilt from the adaptee
   * reference instead.
   */
  @Override
  protected void encodeModelReference(ALcyWorkspaceCodec aCodec, ILcdLayerTreeNode aLayer, ALcyProperties aProperties) throws IOException {
  }

  @Override
  protected void encodeExtras(ALcyWorkspaceCodec aCodec, ILcdLayerTreeNode aLayer, ALcyProperties aProperties) throws IOException {
    String reference = aCodec.encodeReference(((GXYAdapterLayerTreeNode) aLayer).getGXYLayer());
    // With a prefix "p." the key is "p.adaptee", the key createTreeNode reads back.
    aProperties.putString(getPrefix() + adapteeKey, reference);
  }

  @Override
  protected ILcdModel decodeModelReference(ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) throws IOException {
    return emptyModel;
  }

  @Override
  protected ILcdLayerTreeNode createTreeNode(ALcyWorkspaceCodec aCodec, ILcdModel aModelDescriptor, ALcyProperties aProperties) throws IOException {
    String decodedReference = aProperties.getString(getPrefix() + adapteeKey, null);
    if (decodedReference != null) {
      Object decoded = aCodec.decodeReference(decodedReference);
      // The decoded object must be both a tree node and a GXY layer; anything else, like a missing
      // key, gives null.
      if (decoded instanceof ILcdLayerTreeNode && decoded instanceof ILcdGXYLayer) {
        return (ILcdLayerTreeNode) FallbackLayerReplacer.replaceFallbackLayer(LayerConversions.createLayer((ILcdGXYLayer) decoded, lucyEnv),
                                                                          styleProvider, lucyEnv, GXYLayerCodec.layerConverter);
      }
    }
    return null;
  }
}
