/*
 * Uses two instances of a small factory subclass that labels its fallback layers and rejects every
 * native layer. The first instance only probes the model, the second creates a layer for the same
 * model, and the label shows which factory built it.
 */
package com.luciad.internal.lucy.addons.lightspeedadapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import org.junit.jupiter.api.Test;

/**
 * A fallback layer factory hands out the layer it built itself, also when another fallback factory
 * probed the same model before.
 */
class ALcyLspFallbackLayerFactoryTest {

  @Test
  void factoryDoesNotReuseTheLayerAnotherFactoryProbed() {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    TLcdVectorModel model = new TLcdVectorModel(new TLcdGeodeticReference());

    // The first factory only answers canCreateLayers; its label must not reach the layer created
    // next.
    assertTrue(new LabelFallbackFactory(lucyEnv, "first").canCreateLayers(model));

    assertEquals("second", new LabelFallbackFactory(lucyEnv, "second").createLayer(model).getLabel());
  }

  private static class LabelFallbackFactory extends ALcyLspFallbackLayerFactory {
    /**
     * Label put on every layer this factory builds, which tells the two factories' layers apart.
     */
    private final String label;

    LabelFallbackFactory(LucyEnvImpl aLucyEnv, String aLabel) {
      super(aLucyEnv);
      label = aLabel;
    }

    @Override
    protected ILspLayer createFallbackLayer(ILcdModel aModel) {
      return new TLspLayer(aModel, label);
    }

    @Override
    protected boolean isNativeLayerAcceptable(ILspLayer aLayer) {
      // Rejecting every native layer leaves the labelled fallback layer as the one the test
      // expects to get.
      return false;
    }
  }
}
