/*
 * Saves and restores SimpleTerrainDummyLayer groups in a workspace. Each group is stored as an
 * optional reference to its wrapped GXY layer plus an array of references to its child GL layers.
 * canEncodeObject matches only groups whose ID equals this codec's prefix. encodeCustom writes
 * both reference kinds after the superclass data, and decodeCustom reads them back in the same
 * order and reattaches them. The nested factory stores the labeling and type and rebuilds an empty
 * group, which decodeCustom then fills.
 */
package com.luciad.internal.lucy.addons.earth.opengl;

import com.luciad.internal.lucy.earth.terrain.SimpleTerrainDummyLayer;
import com.luciad.internal.lucy.style.codec.opengl.GLLayerStyleCodec;
import com.luciad.internal.lucy.workspace.GLLayerCodec;
import com.luciad.internal.lucy.workspace.LayerCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Layer codec for the dummy layer to be able to easily encode/decode it.
 */
class TerrainLayerGroupCodec extends LayerCodec {

  /**
   * Both key suffixes are appended to the per-layer prefix, so every group keeps its own entries.
   */
  private static final String GXY_LAYER_KEY = "GXYLayer";
  private static final String LAYERS_KEY = "layers";

  TerrainLayerGroupCodec(String aUID, String aPrefix, ILcyLucyEnv aLucyEnv) {
    super(aUID, aPrefix, new TerrainLayerGroupFactory(aLucyEnv, aPrefix), aLucyEnv);
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // Unlike the single-layer codec, this check does not look at the wrapped GXY layer. A group
    // whose GXY layer can't be referenced is still encoded, only without that key.
    return super.canEncodeObject(aWSCodec, aObject, aParent)
           && aObject instanceof SimpleTerrainDummyLayer
           && getPrefix().equals(((SimpleTerrainDummyLayer) aObject).getID());
  }

  @Override
  protected void encodeCustom(ALcyWorkspaceCodec aWSCodec, ILcdGLLayer aLayer, ALcyProperties aConfiguration, String aPrefix) throws IOException, TLcyWorkspaceAbortedException {
    super.encodeCustom(aWSCodec, aLayer, aConfiguration, aPrefix);
    ILcdGXYLayer layer = ((SimpleTerrainDummyLayer) aLayer).getLayer();
    if (layer != null && aWSCodec.canEncodeReference(layer)) {
      aConfiguration.putString(aPrefix + GXY_LAYER_KEY, aWSCodec.encodeReference(layer));
    }
    // encode additional textures
    Enumeration layers = ((SimpleTerrainDummyLayer) aLayer).layers();
    // Only children the workspace codec can reference are collected. For example, three children
    // of which one is not referenceable yield a two-element array.
    List<String> layerRefs = new ArrayList<String>();
    while (layers.hasMoreElements()) {
      ILcdGLLayer glLayer = (ILcdGLLayer) layers.nextElement();
      if (aWSCodec.canEncodeReference(glLayer)) {
        layerRefs.add(aWSCodec.encodeReference(glLayer));
      }
    }
    // The array is written even when empty, so the key is present for every encoded group.
    aConfiguration.putStringArray(aPrefix + LAYERS_KEY, layerRefs.toArray(new String[layerRefs.size()]));
  }

  @Override
  protected void decodeCustom(ALcyWorkspaceCodec aWSCodec, ILcdGLLayer aLayer, ALcyProperties aConfiguration, String aPrefix) throws IOException, TLcyWorkspaceAbortedException {
    super.decodeCustom(aWSCodec, aLayer, aConfiguration, aPrefix);
    // Null when no GXY reference was stored, in which case setLayer is not called.
    String layer = aConfiguration.getString(aPrefix + GXY_LAYER_KEY, null);
    if (layer != null) {
      ((SimpleTerrainDummyLayer) aLayer).setLayer((ILcdGXYLayer) aWSCodec.decodeReference(layer));
    }
    // decode the additional textures
    String[] layerRefs = aConfiguration.getStringArray(aPrefix + LAYERS_KEY, null);
    // A null array means the key is absent, so no children are added.
    if (layerRefs != null) {
      // Children are added in stored order, which is the enumeration order at encode time.
      for (String layerRef : layerRefs) {
        Object o = aWSCodec.decodeReference(layerRef);
        // Decoded references that are not GL layers are skipped rather than cast.
        if (o instanceof ILcdGLLayer){
          ((SimpleTerrainDummyLayer) aLayer).addLayer((ILcdGLLayer) o);
        }
      }
    }
  }

  private static class TerrainLayerGroupFactory implements GLLayerCodec {

    private GLLayerStyleCodec styleCodec;

    private static final String TYPE = "TYPE";
    private final ILcyLucyEnv fLucyEnv;

    {
      // Runs before the constructor body, giving both factory methods a ready style codec.
      styleCodec = new GLLayerStyleCodec();
    }

    private String dummyNodeId;

    private TerrainLayerGroupFactory(ILcyLucyEnv aLucyEnv, String aDummyNodeId) {
      fLucyEnv = aLucyEnv;
      dummyNodeId = aDummyNodeId;
    }

    @Override
    public void restoreLayer(ILcdGLLayer aGLLayer, String aPrefix, ALcyProperties aProperties) {
      // Writes the labeling and the type that createLayer2 later reads under the same prefix.
      styleCodec.encodeLayerLabeling(aGLLayer, aPrefix, aProperties);
      aProperties.putInt(aPrefix + TYPE, ((SimpleTerrainDummyLayer) aGLLayer).getType());
    }

    @Override
    public ILcdGLLayer createLayer2(ILcdModel aModel, ILcdGLView aTargetView, String aPrefix, ALcyProperties aProperties) {
      // When the type key is missing, the group is created with type 1.
      int type = aProperties.getInt(aPrefix + TYPE, 1);
      SimpleTerrainDummyLayer layer = new SimpleTerrainDummyLayer(aModel, type, dummyNodeId, fLucyEnv);
      styleCodec.decodeLayerLabeling(layer, aPrefix, aProperties);
      return layer;
    }

    @Override
    public boolean isValidModel(ILcdModel aModel, ILcdGLView aGLView) {
      // Any model is accepted.
      return true;
    }

  }
}
