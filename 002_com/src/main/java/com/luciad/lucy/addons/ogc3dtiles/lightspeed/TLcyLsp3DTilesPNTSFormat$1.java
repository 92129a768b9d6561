/*
 * Builds one Lightspeed layer per model for the PNTS format. It follows the B3DM factory, except
 * that offsetTerrain defaults to false and the builder also receives, through i, a REGULAR
 * paint-state styler returned by s.eT for the model.
 */
package com.luciad.lucy.addons.ogc3dtiles.lightspeed;

import com.luciad.internal.lucy.format.lightspeed.s;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspLayer;

class TLcyLsp3DTilesPNTSFormat$1 extends ALspSingleLayerFactory {
  final TLcyLsp3DTilesPNTSFormat format;

  TLcyLsp3DTilesPNTSFormat$1(TLcyLsp3DTilesPNTSFormat aFormat) {
    super();
    this.format = aFormat;
  }

  public ILspLayer createLayer(ILcdModel aModel) {
    com.luciad.format.tiled3d.a.a builder = com.luciad.format.tiled3d.a.a.aYp();
    // Read at layer creation under the short prefix plus "offsetTerrain", so property values are
    // taken fresh for each new layer.
    builder.dQ(this.format.getProperties().getBoolean(this.format.getShortPrefix() + "offsetTerrain", false));
    return builder.be(aModel).i(TLspPaintState.REGULAR, s.eT(aModel)).ayj();
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    return true;
  }
}
