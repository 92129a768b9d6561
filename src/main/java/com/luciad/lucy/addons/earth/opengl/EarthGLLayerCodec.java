/*
 * Workspace codec for layers stored under the legacy earth GL layer id, and it only decodes.
 * canEncodeObject always answers false and encodeObject throws. Decoding goes through an adapter
 * that asks the given GL layer factory for a layer for the decoded model and view. When a layer is
 * returned, the adapter restores its labeling from the stored properties.
 */
package com.luciad.lucy.addons.earth.opengl;

import com.luciad.internal.lucy.style.codec.opengl.GLLayerStyleCodec;
import com.luciad.internal.lucy.workspace.GLLayerCodec;
import com.luciad.internal.lucy.workspace.LayerCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Codec for the legacy earth GL layer uid, used for decoding only.
 */
class EarthGLLayerCodec extends LayerCodec {

  public EarthGLLayerCodec(ILcdGLLayerFactory aGLLayerFactory, ILcyLucyEnv aLucyEnv) {
    // The id and property prefix must match those written in old workspaces, or their layers will
    // not be recognised.
    super("com.luciad.lucy.addons.earth.TLcyEarthOpenGLAddOn." +
              "earthGLLayerCodec.",
          "TLcyEarthOpenGLAddOn.",
          new EarthGLLayerAdapter(aGLLayerFactory),
          aLucyEnv);
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // Returning false keeps the workspace from ever picking this codec for saving, so encodeObject
    // is never reached through normal use.
    return false;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut)
      throws IOException, TLcyWorkspaceAbortedException {
    throw new UnsupportedOperationException("Legacy codec: used for decoding only");
  }

  private static class EarthGLLayerAdapter implements GLLayerCodec {

    /**
     * One style codec per adapter, reused for every decoded layer.
     */
    private final GLLayerStyleCodec styleCodec = new GLLayerStyleCodec();
    private ILcdGLLayerFactory layerFactory;

    public EarthGLLayerAdapter(ILcdGLLayerFactory aLayerFactory) {
      layerFactory = aLayerFactory;
    }

    @Override
    public ILcdGLLayer createLayer2(ILcdModel aModel, ILcdGLView aTargetView, String aPrefix, ALcyProperties aProperties) {
      // The factory may decline a model by returning null. The layer is then returned as null and
      // no labeling is decoded.
      ILcdGLLayer gl_layer = layerFactory.createLayer(aModel, aTargetView);
      if (gl_layer != null) {
        styleCodec.decodeLayerLabeling(gl_layer, aPrefix, aProperties);
      }
      return gl_layer;
    }

    @Override
    public void restoreLayer(ILcdGLLayer aGLLayer, String aPrefix, ALcyProperties aProperties) {
      // Restoring state onto an existing layer is not supported. Only fresh layers are built,
      // through createLayer2.
      throw new UnsupportedOperationException("Legacy codec: use for decoding only");
    }

    @Override
    public boolean isValidModel(ILcdModel aModel, ILcdGLView aGLView) {
      // A missing factory makes every model invalid instead of throwing.
      return layerFactory != null && layerFactory.isValidModel(aModel, aGLView);
    }
  }
}
