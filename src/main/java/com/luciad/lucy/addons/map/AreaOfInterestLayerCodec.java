/*
 * Saves and restores which area of interest is active on an area-of-interest layer, as part of
 * that layer's workspace properties. On write, the active bounds are stored as a reference string
 * under the prefixed key, but only when the workspace codec can encode them relative to the
 * layer's model. On read, the string under the same key is decoded back to an AreaOfInterest and
 * made active.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.addons.map.AreaOfInterest;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;

/**
 * A layer workspace codec for <code>TLcyAreaOfInterestLayer</code> that also stores a reference
 * to its active area of interest.
 *
 */
class AreaOfInterestLayerCodec extends com.luciad.internal.lucy.workspace.LayerWorkspaceCodec {

  /**
   * The key is appended to the caller's prefix, so the prefix "layer." gives
   * "layer.activeAreaOfInterest". Writing and reading must use the same prefix to find the value.
   */
  private static final String ACTIVE_AREA_OF_INTEREST_KEY = "activeAreaOfInterest";

  public AreaOfInterestLayerCodec(String aUID, ILcdFilter aGXYLayerFilter, ILcyLucyEnv aLucyEnv, String aPrefix, com.luciad.internal.lucy.workspace.GXYLayerCodec aLayerPropertiesCodec) {
    super(aUID, aGXYLayerFilter, aLucyEnv, aPrefix, aLayerPropertiesCodec);
  }

  @Override
  protected void writeLayerProperties(ALcyWorkspaceCodec aWSCodec, ILcdGXYLayer aLayer, ALcyProperties aConfiguration, String aPrefix) throws IOException, TLcyWorkspaceAbortedException {
    TLcyAreaOfInterestLayer aoi_layer = (TLcyAreaOfInterestLayer) aLayer;
    ILcd2DEditableBounds active_aoi = aoi_layer.getActiveAreaOfInterest();
    // If no reference can be encoded, no key is written, and reading later falls back to the null
    // default.
    if (aWSCodec.canEncodeReference(active_aoi, aoi_layer.getModel())) {
      String active_aoi_ref = aWSCodec.encodeReference(active_aoi, aoi_layer.getModel());
      aConfiguration.putString(aPrefix + ACTIVE_AREA_OF_INTEREST_KEY, active_aoi_ref);
    }
  }

  @Override
  protected void readLayerProperties(ALcyWorkspaceCodec aWSCodec, ILcdGXYLayer aLayer, ALcyProperties aConfiguration, String aPrefix) throws IOException, TLcyWorkspaceAbortedException {
    TLcyAreaOfInterestLayer aoi_layer = (TLcyAreaOfInterestLayer) aLayer;
    if (aoi_layer != null) {
      String active_aoi_ref = aConfiguration.getString(aPrefix + ACTIVE_AREA_OF_INTEREST_KEY, null);
      // The decoded object must be an AreaOfInterest, or this cast throws a ClassCastException.
      AreaOfInterest active_aoi = (AreaOfInterest) aWSCodec.decodeReference(active_aoi_ref);
      aoi_layer.setActiveAreaOfInterest(active_aoi);
    }
  }
}
