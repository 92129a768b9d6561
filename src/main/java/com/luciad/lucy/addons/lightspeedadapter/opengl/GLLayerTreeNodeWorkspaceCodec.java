/*
 * Saves and restores Lightspeed adapters of OpenGL layer tree nodes in a workspace. No model is
 * written; the only custom property is a workspace reference to the wrapped OpenGL layer, stored
 * under the prefixed "adaptee" key. The "childLayers" key is handed to the base class. On restore,
 * decodeModel yields a shared empty model, and createTreeNode resolves the reference and adapts
 * the layer to Lightspeed again. It then passes the result through NativeLayerConverter with the
 * shared style provider and GLLayerWorkspaceCodec's filter.
 */
package com.luciad.lucy.addons.lightspeedadapter.opengl;

import com.luciad.internal.lucy.addons.lightspeedadapter.NativeLayerConverter;
import com.luciad.internal.lucy.addons.lightspeedadapter.opengl.GLLayerAdapters;
import com.luciad.internal.lucy.workspace.AbstractLayerTreeNodeCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.integration.gl.TLspGLLayerTreeNodeAdapter;
import com.luciad.view.opengl.ILcdGLLayer;

import java.io.IOException;

/**
 * Workspace codec for Lightspeed adapters of OpenGL layer tree nodes.
 */
class GLLayerTreeNodeWorkspaceCodec extends AbstractLayerTreeNodeCodec {

  /**
   * One empty model serves every decoded node, because the adapter's model is never written and
   * decodeModel ignores the properties.
   */
  private static final ILcdModel emptyModel = new TLcdVectorModel();
  private static final String adapteeKey = "adaptee";
  private static final String childLayersKey = "childLayers";

  private ILcyLucyEnv fLucyEnv;

  private ILcyLayerStyleProvider layerStyleProvider;

  GLLayerTreeNodeWorkspaceCodec(String aUID, String aPrefix, ILcyLucyEnv aLucyEnv, ILcyLayerStyleProvider aLayerStyleProvider) {
    // The filter restricts the base class to TLspGLLayerTreeNodeAdapter nodes; the childLayers key
    // and empty string are passed through unchanged.
    super(aUID, aPrefix, childLayersKey, "", new ILcdFilter<ILcdLayerTreeNode>() {
      public boolean acceptNode(ILcdLayerTreeNode aObject) {
        return aObject instanceof TLspGLLayerTreeNodeAdapter;
      }

      @Override
      public boolean accept(ILcdLayerTreeNode aObject) {
        return acceptNode(aObject);
      }
    });
    this.fLucyEnv = aLucyEnv;
    this.layerStyleProvider = aLayerStyleProvider;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // Thanks to &&, the cast runs only after the inherited check passes. Encoding also needs the
    // wrapped OpenGL layer to be referenceable, because encodeCustomProperties stores nothing but
    // that reference.
    return super.canEncodeObject(aWSCodec, aObject, aParent) && aWSCodec.canEncodeReference(((TLspGLLayerTreeNodeAdapter) aObject).getGLLayer());
  }

  @Override
  protected void encodeModel(ALcyWorkspaceCodec aWSCodec, ILcdLayerTreeNode aNode, ALcyProperties aPropertiesSFCT) throws IOException {
    // Nothing to encode.
  }

  @Override
  protected void encodeCustomProperties(ALcyWorkspaceCodec aWSCodec, ILcdLayerTreeNode aNode, ALcyProperties aPropertiesSFCT) throws IOException {
    TLspGLLayerTreeNodeAdapter adapterNode = (TLspGLLayerTreeNodeAdapter) aNode;

    ILcdGLLayer glLayer = adapterNode.getGLLayer();
    String adapteeReference = aWSCodec.encodeReference(glLayer);
    aPropertiesSFCT.putString(getPrefix() + adapteeKey, adapteeReference);
  }

  @Override
  protected ILcdModel decodeModel(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) throws IOException {
    return emptyModel;
  }

  @Override
  protected ILcdLayerTreeNode createTreeNode(ALcyWorkspaceCodec aWSCodec, ILcdModel aModel, ALcyProperties aProperties) throws IOException {
    String adapteeReference = aProperties.getString(getPrefix() + adapteeKey, null);

    if (adapteeReference != null) {
      Object adaptee = aWSCodec.decodeReference(adapteeReference);
      // The decoded object must be both a tree node and an OpenGL layer. The converter's result is
      // then cast back to ILcdLayerTreeNode.
      if (adaptee instanceof ILcdLayerTreeNode && adaptee instanceof ILcdGLLayer) {
        ILspLayer nodeAdapter = GLLayerAdapters.toLspLayer((ILcdGLLayer) adaptee);
        return (ILcdLayerTreeNode) NativeLayerConverter.replaceWithNativeLayer(nodeAdapter, this.layerStyleProvider, fLucyEnv, GLLayerWorkspaceCodec.layerFilter);
      }
    }

    // A missing "adaptee" key or a reference resolving to another type yields null.
    return null;
  }
}
