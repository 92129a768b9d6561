/*
 * Builds one Lightspeed layer per MIF model through a layer builder. The regular paint state gets
 * a styler made from a fixed style map, and the selected paint state gets a styler derived from
 * that regular one.
 */
package com.luciad.lucy.addons.mif.lightspeed;

import com.luciad.internal.lucy.format.lightspeed.u;
import com.luciad.lucy.map.lightspeed.a_2;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.k.c.t;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Map;

class MifLayerFactory extends ALspSingleLayerFactory {

  final MifLspFormat format;

  MifLayerFactory(MifLspFormat aFormat) {
    format = aFormat;
  }

  public ILspLayer createLayer(ILcdModel aModel) {
    com.luciad.view.lightspeed.layer.g.a builder = com.luciad.view.lightspeed.layer.g.a.gzV();
    builder.jj(aModel).vG(true).vJ(false).A(TLspPaintState.REGULAR, new com.luciad.format.mif.a.a());

    // All three arguments to u.a are null, and the map it returns is the only input to the
    // regular-state styler.
    Map styleMap = u.a(null, null, null);
    t styler = new t(styleMap);
    builder.B(TLspPaintState.REGULAR, styler);
    a_2 stylers = a_2.bv(format.getLucyEnv());
    // The selected-state styler is built from the regular-state styler, not from a separate style
    // map.
    builder.B(TLspPaintState.SELECTED, stylers.l(styler));

    return builder.ayj();
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    return true;
  }
}
