/*
 * Checks that the Lightspeed WMS client style format, once createAll has run, handles only models
 * with a WMS proxy descriptor. It also checks that its first layer customizer panel factory
 * accepts a Lightspeed layer of such a model and builds a panel for it. No painter is set on the
 * layer, so the check does not depend on WMS painters.
 */
package com.luciad.lucy.addons.wmsclient.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.wms.client.lightspeed.ALinWMSLayerUpdater;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.wms.client.lightspeed.ELcdWMSPaintStrategy;
import com.luciad.wms.client.model.TLcdWMSProxyModelDescriptor;
import org.junit.jupiter.api.Test;

/**
 * The Lightspeed WMS client add-on's format takes WMS proxy models, and no others, and offers its
 * customizer (with the paint strategy choice) for a Lightspeed layer of such a model. (Its layers get
 * WMS painters, whose OpenGL profile reaches the licence check.)
 */
class WmsClientStyleFormatTest {

  @Test
  void takesWmsModelsAndCustomizesTheirLayers() {
    // The descriptor's URL is never contacted; only the type of the descriptor matters to the
    // format.
    TLcdVectorModel model = new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdWMSProxyModelDescriptor("http://127.0.0.1/wms", "Roads"));
    WmsClientStyleFormat format = new WmsClientStyleFormat(new LucyEnvImpl(null, null), "com.luciad.lucy.addons.wmsclient.lightspeed.",
                                                           "TLcyLspWMSClientAddOn.", new TLcyStringProperties());
    // createAll makes the format's parts; the checks below are made on the format after that call.
    format.createAll();
    assertTrue(format.canHandleModel(model));
    // A vector model with no descriptor is refused.
    assertFalse(format.canHandleModel(new TLcdVectorModel()));

    // a layer without the tiled WMS painter paints one image
    TLspLayer layer = new TLspLayer(model);
    // Without a tiled WMS painter, the paint strategy read from the layer is a single image.
    assertEquals(ELcdWMSPaintStrategy.SINGLE_IMAGE, ALinWMSLayerUpdater.getPaintStrategy(layer));
    ILcyCustomizerPanelFactory customizers = format.getLayerCustomizerPanelFactories()[0];
    // The customizer works on a layer context; this one has the layer and no view.
    TLcyLayerContext context = new TLcyLayerContext(layer, null);
    assertTrue(customizers.canCreateCustomizerPanel(context));
    // The factory also accepts the context wrapped in an object array.
    assertTrue(customizers.canCreateCustomizerPanel(new Object[]{context}));
    assertNotNull(customizers.createCustomizerPanel(context));
  }
}
