/*
 * Workspace codec for layers stored under the legacy terrain GL layer id of the G4J add-on, and it
 * only decodes. canEncodeObject always returns false and encodeObject throws. An adapter builds
 * each layer from the given GL layer factory and restores its labeling when a layer is produced.
 * The earth OpenGL add-on registers it only when no globe view manager exists.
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
 * Codec for the legacy terrain GL layer uid, used for decoding only.
 */
class TerrainGLLayerCodec extends LayerCodec {

  TerrainGLLayerCodec(ILcdGLLayerFactory aGLLayerFactory, ILcyLucyEnv aLucyEnv) {
    // The id and prefix must match old workspaces written by the G4J add-on, or their terrain
    // layers will not be decoded.
    super("com.luciad.lucy.addons.g4j.TLcyG4JAddOn.terrainGLLayerCodec",
          "TLcyG4JAddOn.",
          new TerrainGLLayerAdapter(aGLLayerFactory),
          aLucyEnv);
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // Always false, so saving never selects this codec.
    return false;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut)
      throws IOException, TLcyWorkspaceAbortedException {
    throw new UnsupportedOperationException("Legacy codec: used for decoding only");
  }

  private static class TerrainGLLayerAdapter implements GLLayerCodec {

    /**
     * A single style codec is shared by every layer this adapter decodes.
     */
    private final GLLayerStyleCodec styleCodec = new GLLayerStyleCodec();
    private ILcdGLLayerFactory layerFactory;

    public TerrainGLLayerAdapter(ILcdGLLayerFactory aLayerFactory) {
      layerFactory = aLayerFactory;
    }

    @Override
    public ILcdGLLayer createLayer2(ILcdModel aModel, ILcdGLView aTargetView, String aPrefix, ALcyProperties aProperties) {
      // A null layer from the factory is passed back as is, and its labeling is not decoded.
      ILcdGLLayer gl_layer = layerFactory.createLayer(aModel, aTargetView);
      if (gl_layer != null) {
        styleCodec.decodeLayerLabeling(gl_layer, aPrefix, aProperties);
      }
      return gl_layer;
    }

    @Override
    public void restoreLayer(ILcdGLLayer aGLLayer, String aPrefix, ALcyProperties aProperties) {
      // Only new layers are supported; existing ones cannot be restored.
      throw new UnsupportedOperationException("Legacy codec: use for decoding only");
    }

    @Override
    public boolean isValidModel(ILcdModel aModel, ILcdGLView aGLView) {
      // Treats every model as invalid when no factory was supplied.
      return layerFactory != null && layerFactory.isValidModel(aModel, aGLView);
    }
  }
}
