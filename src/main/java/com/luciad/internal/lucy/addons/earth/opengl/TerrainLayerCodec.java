/*
 * Saves and restores TerrainDummyLayer2 layers in a workspace, along with a reference to the GXY
 * layer each one wraps. canEncodeObject narrows the base check to dummy layers whose ID equals
 * this codec's prefix. encodeCustom and decodeCustom add the GXY reference on top of what the
 * superclass writes and reads. The nested factory stores the labeling and the integer type, then
 * rebuilds the layer from them using the prefix as its ID.
 */
package com.luciad.internal.lucy.addons.earth.opengl;

import com.luciad.internal.lucy.earth.terrain.TerrainDummyLayer2;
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

/**
 * Layer codec for the dummy layer to be able to easily encode/decode it.
 */
public class TerrainLayerCodec extends LayerCodec {

  /**
   * Appended to the per-layer prefix, so each layer's reference lands under its own key.
   */
  private static final String GXY_LAYER_KEY = "GXYLayer";

  public TerrainLayerCodec(String aUID, String aPrefix, ILcyLucyEnv aLucyEnv) {
    super(aUID, aPrefix, new TerrainLayerFactory(aLucyEnv, aPrefix), aLucyEnv);
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // The ID comparison ties each codec instance to the dummy layers created with the same prefix.
    boolean canEncode = super.canEncodeObject(aWSCodec, aObject, aParent)
                        && aObject instanceof TerrainDummyLayer2
                        && getPrefix().equals(((TerrainDummyLayer2) aObject).getID());
    // We don't encode or decode terrain dummy layer if the real terrain layer
    // which it represents cannot be encoded
    if (canEncode) {
      TerrainDummyLayer2 dummyLayer = (TerrainDummyLayer2) aObject;
      ILcdGXYLayer gxyLayer = dummyLayer.getLayer();

      // A dummy layer that wraps no GXY layer keeps the earlier result, so it can still be
      // encoded.
      if (gxyLayer != null) {
        return aWSCodec.canEncodeReference(gxyLayer);
      }
    }
    return canEncode;
  }

  @Override
  protected void encodeCustom(ALcyWorkspaceCodec aWSCodec, ILcdGLLayer aLayer, ALcyProperties aConfiguration, String aPrefix) throws IOException, TLcyWorkspaceAbortedException {
    super.encodeCustom(aWSCodec, aLayer, aConfiguration, aPrefix);
    ILcdGXYLayer layer = ((TerrainDummyLayer2) aLayer).getLayer();
    // If the reference can't be encoded, the key is left out, and decodeCustom then leaves the
    // wrapped layer unset.
    if (layer != null && aWSCodec.canEncodeReference(layer)) {
      aConfiguration.putString(aPrefix + GXY_LAYER_KEY, aWSCodec.encodeReference(layer));
    }
  }

  @Override
  protected void decodeCustom(ALcyWorkspaceCodec aWSCodec, ILcdGLLayer aLayer, ALcyProperties aConfiguration, String aPrefix) throws IOException, TLcyWorkspaceAbortedException {
    super.decodeCustom(aWSCodec, aLayer, aConfiguration, aPrefix);
    String layer = aConfiguration.getString(aPrefix + GXY_LAYER_KEY, null);
    // A missing key means no GXY layer was saved, so setLayer is skipped.
    if (layer != null) {
      ((TerrainDummyLayer2) aLayer).setLayer((ILcdGXYLayer) aWSCodec.decodeReference(layer));
    }

  }

  private static class TerrainLayerFactory implements GLLayerCodec {

    private GLLayerStyleCodec styleCodec;

    private static final String TYPE = "TYPE";
    private final ILcyLucyEnv fLucyEnv;

    {
      // This instance initializer runs before the constructor body, so styleCodec exists for both
      // factory methods.
      styleCodec = new GLLayerStyleCodec();
    }

    private String dummyLayerId;

    private TerrainLayerFactory(ILcyLucyEnv aLucyEnv, String aDummyLayerId) {
      fLucyEnv = aLucyEnv;
      dummyLayerId = aDummyLayerId;
    }

    @Override
    public void restoreLayer(ILcdGLLayer aGLLayer, String aPrefix, ALcyProperties aProperties) {
      // Writes the two items createLayer2 reads back under the same prefix: the labeling and the
      // type.
      styleCodec.encodeLayerLabeling(aGLLayer, aPrefix, aProperties);
      aProperties.putInt(aPrefix + TYPE, ((TerrainDummyLayer2) aGLLayer).getType());
    }

    @Override
    public ILcdGLLayer createLayer2(ILcdModel aModel, ILcdGLView aTargetView, String aPrefix, ALcyProperties aProperties) {
      // When no type was stored, 1 is used.
      int type = aProperties.getInt(aPrefix + TYPE, 1);
      TerrainDummyLayer2 layer = new TerrainDummyLayer2(aModel, type, dummyLayerId, fLucyEnv);
      styleCodec.decodeLayerLabeling(layer, aPrefix, aProperties);
      return layer;
    }

    @Override
    public boolean isValidModel(ILcdModel aModel, ILcdGLView aGLView) {
      // Any model is accepted, so layer creation never fails on this check.
      return true;
    }

  }
}
