/*
 * Defines the S-57 Lightspeed layer format on top of e. Models are screened by S57ModelFilter.
 * Layers are built as non-selectable S-52 layers whose display settings come from q.a for the
 * model's S-57 product type. Styling goes through S57LayerStyleCodec and a single
 * S57StylePainterProvider. The painter provider and the style provider it wraps share the
 * environment that getLucyEnv returns.
 */
package com.luciad.lucy.addons.s57.lightspeed;

import com.luciad.format.s52.lightspeed.TLspS52LayerBuilder;
import com.luciad.internal.format.s57.TLinS57Util;
import com.luciad.internal.lucy.addons.exchange.q;
import com.luciad.lucy.d;
import com.luciad.lucy.format.lightspeed.e;
import com.luciad.lucy.map.j;
import com.luciad.lucy.map.k;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.p;

class S57LayerFormat
    extends e {

  S57LayerFormat(d env, String longPrefix, String shortPrefix, a_2 preferences) {
    super(env, longPrefix, shortPrefix, preferences, new S57ModelFilter());
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {

    return new ALspSingleLayerFactory() {
      @Override
      public boolean canCreateLayers(ILcdModel model) {
        // Returns true for every model, so this factory itself does no filtering.
        return true;
      }

      public p createLayer(ILcdModel model) {
        // Builds a new S-52 layer on each call, with selection turned off.
        return TLspS52LayerBuilder.newBuilder()
                                  .s52DisplaySettings(q.a(getLucyEnv(), TLinS57Util.getProductType(model)))
                                  .selectable(false)
                                  .model(model)
                                  .build();

      }
    };
  }

  @Override
  protected j createLayerStyleCodecImpl() {
    return new S57LayerStyleCodec();
  }

  @Override
  protected k[] createLayerStyleProviders() {
    return new k[]{new S57StylePainterProvider(new S57StyleProvider(getLucyEnv()), getLucyEnv())};
  }
}
