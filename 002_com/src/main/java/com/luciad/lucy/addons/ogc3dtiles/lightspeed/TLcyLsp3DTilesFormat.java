package com.luciad.lucy.addons.ogc3dtiles.lightspeed;

import com.luciad.format.tiled3d.ogc3dtiles.TLcdOGC3DTilesModelDecoder;
import com.luciad.internal.lucy.p.I;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.util.e.a.e;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.k.c.t;
import com.luciad.view.lightspeed.k.s;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

import java.io.Serializable;

final class TLcyLsp3DTilesFormat extends ALcyLspStyleFormat {
  TLcyLsp3DTilesFormat(com.luciad.lucy.ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    // The filter is cast to an intersection type so the lambda is also Serializable, as the
    // superclass may store it.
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
    // Same acceptance rule as the deprecated B3DM format but without excluding point clouds.
    return aModel != null && TLcdOGC3DTilesModelDecoder.lhS.contains(aModel.getModelDescriptor().getTypeName()) && aModel.getModelDescriptor() instanceof com.luciad.internal.format.tiled3d.a.d;
  }

  static r createMeshStyle() {
    // One style entry wrapped in an array, used for every mesh layer.
    s style = s.gCf().gCh();
    com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle styleEntry = new com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle(style, true);
    return new t(new com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle[]{styleEntry});
  }

  @Override
  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    com.luciad.internal.lucy.format.lightspeed.r layerCodec = new com.luciad.internal.lucy.format.lightspeed.r(this, this.getLucyEnv());
    // Layers stored under the UIDs of the deprecated PNTS and B3DM formats are mapped onto this format
    I pntsCodec = new I(layerCodec, layerCodec.getUID().replace("TLcyLsp3DTilesFormat", "TLcyLsp3DTilesPNTSFormat"));
    I b3dmCodec = new I(layerCodec, layerCodec.getUID().replace("TLcyLsp3DTilesFormat", "TLcyLsp3DTilesB3DMFormat"));
    e replacements = layerCodec.dEV().fLw();
    // Class names inside stored data are rewritten to the combined format so old references
    // resolve to this format.
    replacements.a(new com.luciad.internal.lucy.util.d.a.c("TLcyLsp3DTilesPNTSFormat", "TLcyLsp3DTilesFormat"));
    replacements.a(new com.luciad.internal.lucy.util.d.a.c("TLcyLsp3DTilesB3DMFormat", "TLcyLsp3DTilesFormat"));
    // The main codec is listed first, ahead of the two legacy-UID aliases.
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{layerCodec, pntsCodec, b3dmCodec};
  }
}
