/*
 * Registers on a fresh environment one GXY layer factory that makes a layer only for one known
 * model and records every layer it makes. The fallback factory is then asked about that model and
 * about a second one. Its result must be an adapter that wraps the recorded GXY layer.
 */
package com.luciad.lucy.addons.lightspeedadapter.gxy;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.earth.terrain.GXYLayerHolder;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.integration.gxy.TLspGXYLayerAdapter;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The GXY fallback format add-on: a model with no Lightspeed layer gets the GXY layer the
 * application's GXY layer factories make for it, adapted to Lightspeed; a model no factory takes
 * gets no layer.
 */
class TLcyLspGXYFallbackLayerFactoryTest {

  @Test
  void modelsWithoutLightspeedLayerGetTheirGxyLayerAdapted() {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    List<TLcdGXYLayer> made = new ArrayList<>();
    TLcdVectorModel known = new TLcdVectorModel(new TLcdGeodeticReference());
    // Returning null for any other model means no GXY layer exists for it, so the fallback must
    // report that it cannot create layers for such a model.
    lucyEnv.addService((ILcdGXYLayerFactory) aModel -> {
      if (aModel != known) {
        return null;
      }
      TLcdGXYLayer layer = new TLcdGXYLayer(aModel);
      made.add(layer);
      return layer;
    });
    TLcyLspGXYFallbackLayerFactory factory = new TLcyLspGXYFallbackLayerFactory(lucyEnv);

    assertTrue(factory.canCreateLayers(known));
    ILspLayer layer = factory.createLayer(known);
    assertInstanceOf(TLspGXYLayerAdapter.class, layer);
    // The adapter must wrap the last recorded layer, since earlier calls such as canCreateLayers
    // may also have made layers.
    assertSame(made.get(made.size() - 1), ((GXYLayerHolder) layer).getLayer());
    assertSame(known, layer.getModel());
    // The fallback format, built with the prefix p. for both prefixes, must recognise the adapted
    // layer as one of its own.
    assertTrue(new GxyFallbackFormat("p.", "p.", lucyEnv).isLayerOfFormat(layer));
    // Each call makes a new adapter, so a second request for the same model must not return the
    // first layer.
    assertNotSame(layer, factory.createLayer(known));

    assertFalse(factory.canCreateLayers(new TLcdVectorModel(new TLcdGeodeticReference())));
  }
}
