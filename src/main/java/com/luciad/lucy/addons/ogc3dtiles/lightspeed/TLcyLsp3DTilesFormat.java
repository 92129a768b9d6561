/*
 * Combined Lightspeed format for 3D Tiles mesh and point-cloud tile sets. The constructor gives
 * the superclass a filter built on is3DTilesModel. createLayerFactoryImpl supplies the factory
 * that builds each layer, and that factory calls createMeshStyle for non-point-cloud models.
 * Workspace decoding gains extra codecs registered under the UIDs of the two older formats.
 */
package com.luciad.lucy.addons.ogc3dtiles.lightspeed;

import com.luciad.format.tiled3d.ogc3dtiles.TLcdOGC3DTilesModelDecoder;
import com.luciad.internal.format.tiled3d.tile.TileFormat;
import com.luciad.internal.lucy.codec.ReadOnlyCodec;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.format.lightspeed.LayerObjectCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.TLsp3DMeshStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyler;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

import java.io.Serializable;

final class TLcyLsp3DTilesFormat extends ALcyLspStyleFormat {
  TLcyLsp3DTilesFormat(com.luciad.lucy.ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    // The intersection cast makes the lambda serializable. The lambda casts its argument to
    // ILcdModel, so a non-model object throws ClassCastException while null yields false.
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, (ILcdFilter & Serializable) aObject -> {
      ILcdModel model = (ILcdModel) aObject;
      return is3DTilesModel(model);
    });
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new TLcyLsp3DTilesFormat$1(this);
  }

  private static boolean is3DTilesModel(ILcdModel aModel) {
    return aModel != null && TLcdOGC3DTilesModelDecoder.SUPPORTED_NAMES.contains(aModel.getModelDescriptor().getTypeName()) && aModel.getModelDescriptor() instanceof TileFormat;
  }

  /**
   * Returns a new styler on each call, so every mesh layer gets its own styler holding one
   * customizable entry around a default-built TLsp3DMeshStyle.
   */
  static ILspStyler createMeshStyle() {
    TLsp3DMeshStyle style = TLsp3DMeshStyle.newBuilder().build();
    com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle styleEntry = new com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle(style, true);
    return new TLspCustomizableStyler(new com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle[]{styleEntry});
  }

  @Override
  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    // Only the first codec from the superclass is kept, and it must be a LayerObjectCodec; any
    // further codecs the superclass returns are dropped.
    LayerObjectCodec layerCodec = (LayerObjectCodec) super.createLayerWorkspaceCodecs()[0];
    // Layers stored under the UIDs of the deprecated PNTS and B3DM formats are mapped onto this format
    ReadOnlyCodec pntsCodec = new ReadOnlyCodec(layerCodec, layerCodec.getUID().replace("TLcyLsp3DTilesFormat", "TLcyLsp3DTilesPNTSFormat"));
    // String.replace swaps every occurrence, so a UID such as x.TLcyLsp3DTilesFormat becomes
    // x.TLcyLsp3DTilesB3DMFormat. If the name does not occur, the read-only codec gets the same
    // UID as the main codec.
    ReadOnlyCodec b3dmCodec = new ReadOnlyCodec(layerCodec, layerCodec.getUID().replace("TLcyLsp3DTilesFormat", "TLcyLsp3DTilesB3DMFormat"));
    // These class-name pairs are registered on the main codec itself, in addition to the two
    // separate read-only codecs.
    layerCodec.addReplacement("TLcyLsp3DTilesPNTSFormat", "TLcyLsp3DTilesFormat");
    layerCodec.addReplacement("TLcyLsp3DTilesB3DMFormat", "TLcyLsp3DTilesFormat");
    // The main codec comes first, followed by the PNTS and then the B3DM read-only codecs.
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{layerCodec, pntsCodec, b3dmCodec};
  }
}
