/*
 * Saves and restores in a workspace the Lightspeed tree nodes that wrap a GXY layer. Encoding
 * writes no model data, only a workspace reference to the wrapped GXY layer under the prefixed
 * "adaptee" key. On decoding, decodeModel hands back a shared empty model, and createTreeNode
 * resolves the stored reference, builds a Lightspeed layer from that GXY layer and passes it
 * through the native layer converter. The "childLayers" key is given to the base codec.
 */
package com.luciad.lucy.addons.lightspeedadapter.gxy;

import com.luciad.internal.lucy.addons.lightspeedadapter.NativeLayerConverter;
import com.luciad.internal.lucy.addons.lightspeedadapter.gxy.LightspeedGxyLayerAdapters;
import com.luciad.internal.lucy.workspace.AbstractLayerTreeNodeCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.integration.gxy.TLspGXYLayerTreeNodeAdapter;

import java.io.IOException;

class GxyLayerTreeNodeCodec extends AbstractLayerTreeNodeCodec {
  /**
   * One shared empty model serves every decoded node. The node's real content comes from the
   * referenced GXY adaptee.
   */
  private static final ILcdModel emptyModel = new TLcdVectorModel();
  /**
   * Always combined with getPrefix(), so a prefix of "gxyNode." gives the key "gxyNode.adaptee".
   */
  private static final String adapteeKey = "adaptee";
  private static final String childLayersKey = "childLayers";

  /**
   * Both the environment and the style provider are used only when createTreeNode rebuilds a node.
   */
  private ILcyLucyEnv fLucyEnv;
  private ILcyLayerStyleProvider layerStyleProvider;

  GxyLayerTreeNodeCodec(String aUID, String aPrefix, ILcyLucyEnv aLucyEnv, ILcyLayerStyleProvider aLayerStyleProvider) {
    // The filter limits the codec to GXY tree node adapters. The cast below relies on
    // super.canEncodeObject having applied it first.
    super(aUID, aPrefix, childLayersKey, "", new ILcdFilter<ILcdLayerTreeNode>() {
      public boolean isTreeNodeAdapter(ILcdLayerTreeNode aObject) {
        return aObject instanceof TLspGXYLayerTreeNodeAdapter;
      }

      @Override
      public boolean accept(ILcdLayerTreeNode o) {
        return isTreeNodeAdapter(o);
      }
    });
    fLucyEnv = aLucyEnv;
    layerStyleProvider = aLayerStyleProvider;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // A node is accepted only if the workspace codec can also encode a reference to its wrapped
    // GXY layer, because that reference is the only thing encodeCustomProperties stores.
    return super.canEncodeObject(aWSCodec, aObject, aParent)
        && aWSCodec.canEncodeReference(((TLspGXYLayerTreeNodeAdapter) aObject).getGXYLayer());
  }

  /**
   * Left empty on purpose: the wrapped layer is saved through its reference, and decodeModel
   * supplies the shared empty model.
   */
  @Override
  protected void encodeModel(ALcyWorkspaceCodec aWSCodec, ILcdLayerTreeNode aNode, ALcyProperties aProperties) throws IOException {
  }

  @Override
  protected void encodeCustomProperties(ALcyWorkspaceCodec aWSCodec, ILcdLayerTreeNode aNode, ALcyProperties aProperties) throws IOException {
    TLspGXYLayerTreeNodeAdapter adapterNode = (TLspGXYLayerTreeNodeAdapter) aNode;
    ILcdGXYLayer adaptee = adapterNode.getGXYLayer();
    String adapteeReference = aWSCodec.encodeReference(adaptee);
    aProperties.putString(getPrefix() + adapteeKey, adapteeReference);
  }

  @Override
  protected ILcdModel decodeModel(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) throws IOException {
    return emptyModel;
  }

  @Override
  protected ILcdLayerTreeNode createTreeNode(ALcyWorkspaceCodec aWSCodec, ILcdModel aModel, ALcyProperties aProperties) throws IOException {
    // When the key is missing, the reference is null and the method falls through to return null.
    String adapteeReference = aProperties.getString(getPrefix() + adapteeKey, null);
    if (adapteeReference != null) {
      Object adaptee = aWSCodec.decodeReference(adapteeReference);
      // The decoded object must be both a tree node and a GXY layer. Otherwise the result is null.
      if (adaptee instanceof ILcdLayerTreeNode && adaptee instanceof ILcdGXYLayer) {
        // The decoded GXY layer is wrapped again for Lightspeed. GxyLayerCodec's filter is passed
        // to the converter along with the style provider.
        ILspLayer nodeAdapter = LightspeedGxyLayerAdapters.createLspLayer((ILcdGXYLayer) adaptee, fLucyEnv);
        // The cast assumes the converted layer is still a tree node.
        return (ILcdLayerTreeNode) NativeLayerConverter.replaceWithNativeLayer(nodeAdapter, layerStyleProvider, fLucyEnv, GxyLayerCodec.nonAdapterFilter);
      }
    }
    // Reached both when no reference was stored and when the decoded object fails the type check.
    return null;
  }
}
