/*
 * Decode-only workspace codec for GXY terrain layers saved under the legacy G4J id. It never
 * encodes. Each decoded model is turned into a layer by the given GXY layer factory, without
 * applying stored properties.
 */
package com.luciad.lucy.addons.earth.opengl;

import com.luciad.internal.lucy.workspace.GXYLayerCodec;
import com.luciad.internal.lucy.workspace.LayerWorkspaceCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Codec for the legacy terrain GXY layer uid, used for decoding only.
 */
class TerrainGXYLayerCodec extends LayerWorkspaceCodec {

  TerrainGXYLayerCodec(ILcyLucyEnv aLucyEnv, ILcdGXYLayerFactory aLayerFactory) {
    // The id and prefix must match old workspaces; the null argument is passed straight to the
    // base codec.
    super("com.luciad.lucy.addons.g4j.TLcyG4JAddOn.terrainGXYLayerCodec",
          null,
          aLucyEnv,
          "TLcyG4JAddOn.",
          new TerrainGXYLayerAdapter(aLayerFactory));
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // Returning false keeps the workspace from choosing this codec when saving.
    return false;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut)
      throws IOException {
    throw new UnsupportedOperationException("Legacy codec: may be used for decoding only");
  }

  private static class TerrainGXYLayerAdapter implements GXYLayerCodec {

    private ILcdGXYLayerFactory layerFactory;

    private TerrainGXYLayerAdapter(ILcdGXYLayerFactory aLayerFactory) {
      layerFactory = aLayerFactory;
    }

    @Override
    public void restoreLayer(ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aProperties) {
      // Only layer creation is supported, not restoring an existing layer.
      throw new UnsupportedOperationException("Legacy codec: may be used for decoding only");
    }

    @Override
    public ILcdGXYLayer createLayer(ILcdModel aModel, String aPrefix, ALcyProperties aProperties) {
      // The prefix and stored properties are ignored, so the layer comes out with the factory's
      // defaults.
      return layerFactory.createGXYLayer(aModel);
    }
  }
}
