/*
 * Saves and restores Lightspeed adapters of single OpenGL layers, leaving tree-node adapters to
 * GLLayerTreeNodeWorkspaceCodec. Each adapter is written as a string-properties stream whose only
 * entry is a workspace reference to its OpenGL layer, under the prefixed "glLayer" key.
 * createObject reads that stream back and resolves the reference. It then wraps the layer again
 * with GLLayerAdapters.toLspLayer and passes it to NativeLayerConverter with the shared style
 * provider and layerFilter.
 */
package com.luciad.lucy.addons.lightspeedadapter.opengl;

import com.luciad.internal.lucy.addons.lightspeedadapter.NativeLayerConverter;
import com.luciad.internal.lucy.addons.lightspeedadapter.opengl.GLLayerAdapters;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.integration.gl.TLspGLLayerAdapter;
import com.luciad.view.lightspeed.layer.integration.gl.TLspGLLayerTreeNodeAdapter;
import com.luciad.view.opengl.ILcdGLLayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Workspace codec for Lightspeed adapters of OpenGL layers.
 */
class GLLayerWorkspaceCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Shared with GLLayerTreeNodeWorkspaceCodec: accepts every layer that is not a
   * TLspGLLayerAdapter and is passed to each NativeLayerConverter call.
   */
  static final ILcdFilter<ILspLayer> layerFilter = new ILcdFilter<ILspLayer>() {
    public boolean acceptLayer(ILspLayer aObject) {
      return !(aObject instanceof TLspGLLayerAdapter);
    }

    @Override
    public boolean accept(ILspLayer aObject) {
      return acceptLayer(aObject);
    }
  };

  private final String uid;
  private final String propertyPrefix;
  private ILcyLucyEnv fLucyEnv;
  private ILcyLayerStyleProvider layerStyleProvider;

  GLLayerWorkspaceCodec(String aUID, String aPrefix, ILcyLucyEnv aLucyEnv, ILcyLayerStyleProvider aLayerStyleProvider) {
    this.uid = aUID;
    this.propertyPrefix = aPrefix;
    this.fLucyEnv = aLucyEnv;
    this.layerStyleProvider = aLayerStyleProvider;
  }

  @Override
  public String getUID() {
    return this.uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // Tree-node adapters are excluded so that only the tree-node codec handles them. A
    // referenceable OpenGL layer is required because it is the only thing saved.
    return aObject instanceof TLspGLLayerAdapter &&
           !(aObject instanceof TLspGLLayerTreeNodeAdapter) &&
           aWSCodec.canEncodeReference(((TLspGLLayerAdapter) aObject).getGLLayer());
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    TLcyProperties properties = new TLcyProperties();

    TLspGLLayerAdapter layer = (TLspGLLayerAdapter) aObject;

    ILcdGLLayer glLayer = layer.getGLLayer();

    // When the layer cannot be referenced, an empty properties set is written, and createObject
    // later finds no key and returns null.
    if (aWSCodec.canEncodeReference(glLayer)) {
      String layerReference = aWSCodec.encodeReference(glLayer);
      properties.putString(propertyPrefix + "glLayer", layerReference);
    }

    new TLcyStringPropertiesCodec().encode(properties, aOut);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn)
      throws IOException, TLcyWorkspaceAbortedException {

    ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);

    String glLayerReference = properties.getString(propertyPrefix + "glLayer", null);

    if (glLayerReference != null) {
      // The cast assumes the reference resolves to an ILcdGLLayer; any other object throws
      // ClassCastException.
      ILcdGLLayer layer = (ILcdGLLayer) aWSCodec.decodeReference(glLayerReference);

      if (layer != null) {
        ILspLayer childAdapter = GLLayerAdapters.toLspLayer(layer);
        return NativeLayerConverter.replaceWithNativeLayer(childAdapter, this.layerStyleProvider, fLucyEnv, GLLayerWorkspaceCodec.layerFilter);
      }
    }
    // Reached when the key is absent or the reference decodes to null.
    return null;
  }

}
